/*
 * Binds each TomatoClockBean to an item_tomato_clock row. The row shows the name, the minutes
 * filled into the clock_minutes_of format string, and a start button that launches TomatoActivity
 * for that bean.
 */
package com.tellerex.countdownday.adapters;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.tellerex.countdownday.R;
import com.tellerex.countdownday.activitys.TomatoActivity;
import com.tellerex.countdownday.beans.TomatoClockBean;
import com.yuyh.easyadapter.abslistview.EasyLVHolder;

import java.util.List;

/**
 * Rows of the tomato clock list: name, minutes and a start button that opens TomatoActivity.
 */
public class TomatoLvAdapter extends AdEasyLvAdapter<TomatoClockBean> {

    public TomatoLvAdapter(Context context, List<TomatoClockBean> list) {
        super(context, list, 1);
    }

    @Override
    public int getLayoutId(int position, TomatoClockBean item) {
        return R.layout.item_tomato_clock;
    }

    @Override
    public void bindViewData(EasyLVHolder holder, int position, int viewType, TomatoClockBean item) {
        ((TextView) holder.getView(R.id.name_tv)).setText(item.name);
        ((TextView) holder.getView(R.id.minutes_tv)).setText(mContext.getString(R.string.clock_minutes_of, item.minutes));
        // This listener is set on every bind, so a reused row's button opens the bean the row now
        // shows. The bean travels as a Serializable extra under the key "bean".
        holder.setOnClickListener(R.id.start_tv, v -> {
            Intent intent = new Intent(mContext, TomatoActivity.class);
            intent.putExtra("bean", item);
            mContext.startActivity(intent);
        });
    }

    @Override
    public void bindAdViewData(EasyLVHolder holder, int position, Object item) {
    }
}
