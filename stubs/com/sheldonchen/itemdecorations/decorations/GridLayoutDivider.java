// Stand-in for the sheldonchen item-decorations library: equal gaps between the cells of a vertical GridLayoutManager.
package com.sheldonchen.itemdecorations.decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridLayoutDivider extends RecyclerView.ItemDecoration {

    private final int mDivider;
    private final int mSide;

    private GridLayoutDivider(Builder builder) {
        mDivider = builder.mDivider;
        mSide = builder.mSide;
    }

    /** Gives mDivider between columns and rows and mSide at the four edges; every column ends up as wide. */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        GridLayoutManager lm = (GridLayoutManager) parent.getLayoutManager();
        int spans = lm.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = lm.getSpanSizeLookup();
        int col = lookup.getSpanIndex(pos, spans);
        int end = col + lookup.getSpanSize(pos) - 1;
        float each = (2f * mSide + (spans - 1) * mDivider) / spans;
        outRect.left = Math.round(mSide + col * (mDivider - each));
        outRect.right = Math.round(each - mSide - end * (mDivider - each));
        int row = lookup.getSpanGroupIndex(pos, spans);
        outRect.top = row == 0 ? mSide : mDivider;
        outRect.bottom = row == lookup.getSpanGroupIndex(state.getItemCount() - 1, spans) ? mSide : 0;
    }

    public static class Builder {
        private int mDivider;
        private int mSide;

        public Builder setDividerThickness(int px) {
            mDivider = px;
            return this;
        }

        public Builder setSideDividerThickness(int px) {
            mSide = px;
            return this;
        }

        public void apply(RecyclerView rv) {
            rv.addItemDecoration(new GridLayoutDivider(this));
        }
    }
}
