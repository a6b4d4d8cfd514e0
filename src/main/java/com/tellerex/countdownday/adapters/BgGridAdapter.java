/*
 * Binds a grid of square background tiles, each sized to mItemWidth. A null item shows the album
 * picture; otherwise Glide loads the item's image with centre crop. mUnlockList, read at the same
 * position as the data, hides the lock mark on unlocked tiles, and mSelectId puts the frame on the
 * chosen tile.
 */
package com.tellerex.countdownday.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tellerex.countdownday.R;
import com.tellerex.countdownday.beans.DetailBgBean;
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;

import java.util.List;

/**
 * Background tiles: position 0 is the album tile (null item), the others are web images. Locked tiles
 * carry a lock mark, the selected one a frame.
 */
public class BgGridAdapter extends EasyRVAdapter<DetailBgBean.DataBean> {
    private final int mItemWidth;
    private final List<Boolean> mUnlockList;
    /**
     * Starts at 0, so tile 0 is framed until setSelectId is called.
     */
    private int mSelectId;

    public BgGridAdapter(Context context, int itemWidth, List<DetailBgBean.DataBean> list, List<Boolean> unlockList, int layoutId) {
        super(context, list, layoutId);
        mItemWidth = itemWidth;
        mUnlockList = unlockList;
    }

    /**
     * Does not notify the adapter, so the caller must refresh it for the frame to move.
     */
    public void setSelectId(int selectId) {
        mSelectId = selectId;
    }

    @Override
    protected void onBindData(EasyRVHolder holder, int position, DetailBgBean.DataBean item) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        lp.width = mItemWidth;
        lp.height = mItemWidth;
        holder.itemView.setLayoutParams(lp);
        ImageView imageView = holder.getView(R.id.bg_grid_iv);
        if (item == null) {
            // Clearing first cancels any Glide load still pending on a recycled view, which could
            // otherwise replace the album picture when it finished.
            Glide.with(mContext).clear(imageView);
            imageView.setImageResource(R.drawable.bg_grid_album);
        } else {
            Glide.with(mContext).load(item.getImg()).centerCrop().into(imageView);
        }
        // mUnlockList needs at least as many entries as the data: a shorter list throws
        // IndexOutOfBoundsException, and a null entry fails on unboxing.
        holder.getView(R.id.bg_grid_lock_iv).setVisibility(mUnlockList.get(position) ? View.GONE : View.VISIBLE);
        holder.getView(R.id.bg_grid_select_v).setVisibility(position == mSelectId ? View.VISIBLE : View.GONE);
    }
}
