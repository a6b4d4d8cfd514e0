// Stand-in for the EasyAdapter library (com.yuyh.easyadapter): list-view holder that inflates a layout once and caches its views.
package com.yuyh.easyadapter.abslistview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class EasyLVHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private final int mLayoutId;

    private EasyLVHolder(Context context, ViewGroup parent, int layoutId) {
        mLayoutId = layoutId;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /** Reuses the holder of convertView when it was made for layoutId, else inflates a new one. */
    public static EasyLVHolder get(Context context, int position, View convertView, ViewGroup parent, int layoutId) {
        if (convertView != null && convertView.getTag() instanceof EasyLVHolder) {
            EasyLVHolder holder = (EasyLVHolder) convertView.getTag();
            if (holder.mLayoutId == layoutId) {
                return holder;
            }
        }
        return new EasyLVHolder(context, parent, layoutId);
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mConvertView.findViewById(id);
            mViews.put(id, view);
        }
        return (V) view;
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }
}
