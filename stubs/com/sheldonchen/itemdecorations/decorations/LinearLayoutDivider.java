// Stand-in for the sheldonchen item-decorations library: a gap between the items of a LinearLayoutManager.
package com.sheldonchen.itemdecorations.decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutDivider extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final int mDivider;

    private LinearLayoutDivider(Builder builder) {
        mOrientation = builder.mOrientation;
        mDivider = builder.mDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) {
            if (mOrientation == RecyclerView.HORIZONTAL) {
                outRect.left = mDivider;
            } else {
                outRect.top = mDivider;
            }
        }
    }

    public static class Builder {
        private int mOrientation = RecyclerView.VERTICAL;
        private int mDivider;

        public Builder setOrientation(int orientation) {
            mOrientation = orientation;
            return this;
        }

        public Builder setDividerThickness(int px) {
            mDivider = px;
            return this;
        }

        public void apply(RecyclerView rv) {
            rv.addItemDecoration(new LinearLayoutDivider(this));
        }
    }
}
