// Stand-in for the EasyAdapter library (com.yuyh.easyadapter): RecyclerView adapter with item clicks.
package com.yuyh.easyadapter.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class EasyRVAdapter<T> extends RecyclerView.Adapter<EasyRVHolder> {

    protected Context mContext;
    protected List<T> mList;
    protected int[] layoutIds;
    private OnItemClickListener<T> mListener;

    public EasyRVAdapter(Context context, List<T> list, int... layoutIds) {
        mContext = context;
        mList = list;
        this.layoutIds = layoutIds;
    }

    @Override
    public EasyRVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EasyRVHolder(LayoutInflater.from(mContext).inflate(layoutIds[viewType], parent, false));
    }

    @Override
    public void onBindViewHolder(EasyRVHolder holder, int position) {
        T item = mList.get(position);
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(v, holder.getAdapterPosition(), item);
            }
        });
        onBindData(holder, position, item);
    }

    @Override
    public int getItemViewType(int position) {
        return getLayoutIndex(position, mList.get(position));
    }

    /** Index into layoutIds of the layout for this item. */
    public int getLayoutIndex(int position, T item) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mListener = listener;
    }

    protected abstract void onBindData(EasyRVHolder holder, int position, T item);

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position, T item);
    }
}
