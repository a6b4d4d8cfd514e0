// Stand-in for the EasyAdapter library (com.yuyh.easyadapter): BaseAdapter that binds rows through EasyLVHolder.
package com.yuyh.easyadapter.abslistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class EasyLVAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mList;
    protected int[] layoutIds;

    public EasyLVAdapter(Context context, List<T> list, int... layoutIds) {
        mContext = context;
        mList = list;
        this.layoutIds = layoutIds;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = (T) getItem(position);
        EasyLVHolder holder = EasyLVHolder.get(mContext, position, convertView, parent,
                layoutIds[getLayoutIndex(position, item)]);
        convert(holder, position, item);
        return holder.getConvertView();
    }

    /** Index into layoutIds of the layout for this row. */
    public int getLayoutIndex(int position, T item) {
        return 0;
    }

    public abstract void convert(EasyLVHolder holder, int position, T item);
}
