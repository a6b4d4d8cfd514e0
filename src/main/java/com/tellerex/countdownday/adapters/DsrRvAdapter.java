/*
 * Fills one list row per DjsInfo with a day count, a title carrying a status suffix, a date line
 * and a head image. Localised labels are loaded once in the constructor. The sign of the day
 * difference picks the wording: zero for today, positive for still to come, negative for already
 * past. After layout, the title's font size is lowered step by step until the title fits on one
 * line.
 */
package com.tellerex.countdownday.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tellerex.countdownday.R;
import com.tellerex.countdownday.beans.DjsInfo;
import com.tellerex.countdownday.dialogs.ChoicePicDialog;
import com.tellerex.countdownday.util.DpiUtils;
import com.tellerex.countdownday.util.TimeUtils;
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;

import java.util.List;

public class DsrRvAdapter extends EasyRVAdapter<DjsInfo> {

    /**
     * Status suffixes get a leading space and date labels a trailing space, so the pieces join
     * with no extra separators.
     */
    String the_target_date = "";//目标日期：
    String the_starting_date = "";//开始日期：
    String isToday = "";//今天
    String isStill = "";//尚
    String hadPass = "";//已过
    String day = "";// 天
    String hour = "";// 时
    String min = "";// 分
    String sec = "";// 秒

    public DsrRvAdapter(Context context, List<DjsInfo> datas, int... layoutId) {
        super(context, datas, layoutId);
        isToday = " " + context.getString(R.string.is_today);
        isStill = " " + context.getString(R.string.is_still);
        hadPass = " " + context.getString(R.string.had_past);
        day = context.getString(R.string.day);
        hour = context.getString(R.string.hour);
        min = context.getString(R.string.minute);
        sec = context.getString(R.string.second);
        the_target_date = context.getString(R.string.the_target_date) + " ";
        the_starting_date = context.getString(R.string.the_starting_date) + " ";
    }

    @Override
    protected void onBindData(EasyRVHolder holder, int position, DjsInfo item) {
        TextView titleTv = holder.getView(R.id.title_tv);
        TextView dateTv = holder.getView(R.id.date_tv);
        TextView dayTimeTv = holder.getView(R.id.day_num_tv);
        TextView dayTv = holder.getView(R.id.day);

        // Visibility is reset on each bind because a recycled row may still be INVISIBLE from a
        // "today" item.
        dayTimeTv.setVisibility(View.VISIBLE);
        dayTv.setVisibility(View.VISIBLE);
        int dayTime = TimeUtils.getDayNumberToSomeDay(item.getRingDetailDate());
        // Only the absolute value is shown; the sign picks the wording. For example, -3 shows "3"
        // with the past suffix and the starting-date label.
        dayTimeTv.setText(String.valueOf(Math.abs(dayTime)));

        String titleText = "";
        String dateText = "";
        if (dayTime == 0) {//今天
            titleText = item.title + isToday;
            dateText = the_target_date + TimeUtils.getDsrDateString(mContext, item.target_date[0], item.target_date[1], item.target_date[2]);
            dayTimeTv.setVisibility(View.INVISIBLE);
            dayTv.setVisibility(View.INVISIBLE);
        } else if (dayTime > 0) {//未到
            titleText = item.title + isStill;
            dateText = the_target_date + TimeUtils.getDsrDateString(mContext, item.target_date[0], item.target_date[1], item.target_date[2]);
        } else {//已过
            titleText = item.title + hadPass;
            // Past items use the starting-date label but still format target_date.
            dateText = the_starting_date + TimeUtils.getDsrDateString(mContext, item.target_date[0], item.target_date[1], item.target_date[2]);
        }
        // Copied into a final local so the posted lambda can use it.
        String finalTitleText = titleText;
        // Posted so that it runs after layout, when getWidth and getLineCount are meaningful.
        // setText below runs before this, so the loop measures the new title. Each bind starts
        // again from 17sp.
        titleTv.post(() -> {
            float textsize = 17;
            titleTv.setTextSize(textsize);//设置textview内文字大小
            boolean toobig = true;
            //逐步缩小字号，直到标题单行放得下
            while (toobig) {
                Paint textPaint = titleTv.getPaint();
                float text_width = textPaint.measureText(finalTitleText);
                // For example, a title wider than the view at 17sp drops to 16sp and is measured
                // again, until it is neither wider nor wrapped.
                if (text_width > titleTv.getWidth() || titleTv.getLineCount() > 1) {
                    textsize--;
                    titleTv.setTextSize(textsize);
                } else {
                    toobig = false;
                }
            }
        });
        titleTv.setText(titleText);
        dateTv.setText(dateText);

        TextView headTv = holder.getView(R.id.head_tv);
        ImageView headIv = holder.getView(R.id.head_iv);

        // A custom path wins and is loaded with Glide. Otherwise a mipmap_id of 0 or more picks a
        // built-in icon from ChoicePicDialog.head_id. Otherwise the upper-cased first letter of
        // the title is drawn on a rounded rectangle in defaultColor. Every branch sets both views'
        // visibility, so recycled rows show only one of them.
        if (TextUtils.isEmpty(item.path)) {
            //头像为列表内图片
            if (item.mipmap_id > -1) {
                headIv.setVisibility(View.VISIBLE);
                headTv.setVisibility(View.INVISIBLE);
                Glide.with(mContext)
                        .load(ContextCompat.getDrawable(mContext, ChoicePicDialog.head_id[item.mipmap_id]))
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(DpiUtils.dipTopx(10))))
                        .into(headIv);
            } else {//取标题头字母作为头像
                headIv.setVisibility(View.INVISIBLE);
                headTv.setVisibility(View.VISIBLE);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.parseColor(item.defaultColor));
                gradientDrawable.setCornerRadius(DpiUtils.dipTopx(10));
                headTv.setBackground(gradientDrawable);
                headTv.setText(item.title.substring(0, 1).toUpperCase());
            }
        } else {
            headIv.setVisibility(View.VISIBLE);
            headTv.setVisibility(View.INVISIBLE);
            Glide.with(mContext)
                    .load(item.path)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(DpiUtils.dipTopx(10))))
                    .into(headIv);
        }
    }
}
