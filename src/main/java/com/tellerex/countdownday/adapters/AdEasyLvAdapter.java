package com.tellerex.countdownday.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yuyh.easyadapter.abslistview.EasyLVAdapter;
import com.yuyh.easyadapter.abslistview.EasyLVHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that can mix ad rows in between the rows of mList. adIndexList holds the list
 * positions taken by ads; it stays empty while no ad loads, so list positions equal data positions.
 */
public abstract class AdEasyLvAdapter<T> extends EasyLVAdapter<T> {

    protected List<Integer> adIndexList = new ArrayList<>();

    /** Number of view types of the data rows; ad rows take one more. */
    private int mViewTypeCount;

    /** First list position an ad may take. */
    private int mAdOffIndex;

    public AdEasyLvAdapter(Context context, List<T> datas, int viewTypeCount) {
        super(context, datas);
        mViewTypeCount = viewTypeCount;
    }

    public abstract int getLayoutId(int position, T item);

    public abstract void bindViewData(EasyLVHolder holder, int position, int viewType, T item);

    public abstract void bindAdViewData(EasyLVHolder holder, int position, Object item);

    public void setAdOffIndex(int index) {
        mAdOffIndex = index;
    }

    public boolean checkIsAdItem(int position) {
        return adIndexList.contains(position);
    }

    /** The mList index of list position {@code position}: ads placed before it are skipped. */
    public int getRealPosition(int position) {
        int real = position;
        for (int index : adIndexList) {
            if (index < position) {
                real--;
            }
        }
        return real;
    }

    public T getRealItemData(int position) {
        return mList.get(getRealPosition(position));
    }

    public void remove(int position) {
        mList.remove(getRealPosition(position));
        notifyDataSetChanged();
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size() + adIndexList.size();
    }

    @Override
    public T getItem(int position) {
        return checkIsAdItem(position) ? null : getRealItemData(position);
    }

    @Override
    public int getViewTypeCount() {
        return mViewTypeCount + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return checkIsAdItem(position) ? mViewTypeCount : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        EasyLVHolder holder = EasyLVHolder.get(mContext, position, convertView, parent, getLayoutId(position, item));
        convert(holder, position, item);
        return holder.getConvertView();
    }

    @Override
    public void convert(EasyLVHolder holder, int position, T item) {
        if (checkIsAdItem(position)) {
            bindAdViewData(holder, position, null);
        } else {
            bindViewData(holder, position, getItemViewType(position), item);
        }
    }
}
