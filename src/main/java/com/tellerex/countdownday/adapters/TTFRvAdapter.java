/*
 * Binds font names into a list and highlights the row at mSelectId through the view's selected
 * state, so the layout's selector shows the choice.
 */
package com.tellerex.countdownday.adapters;

import android.content.Context;
import android.widget.TextView;

import com.tellerex.countdownday.R;
import com.tellerex.countdownday.beans.TTFEntity;
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;

import java.util.List;

/**
 * Font names in a row; the selected one is highlighted.
 */
public class TTFRvAdapter extends EasyRVAdapter<TTFEntity.TTFBean> {
    /**
     * -1 matches no position, so no row is highlighted until setSelect_id is called.
     */
    private int mSelectId = -1;

    public TTFRvAdapter(Context context, List<TTFEntity.TTFBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    public void setSelect_id(int selectId) {
        mSelectId = selectId;
        // Rebinding every row clears the old highlight as well as setting the new one.
        notifyDataSetChanged();
    }

    @Override
    protected void onBindData(EasyRVHolder holder, int position, TTFEntity.TTFBean item) {
        TextView nameTv = holder.getView(R.id.ttf_name_tv);
        nameTv.setText(item.getName());
        nameTv.setSelected(position == mSelectId);
    }
}
