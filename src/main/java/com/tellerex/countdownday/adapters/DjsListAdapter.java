/*
 * Binds countdown entries into ListView rows. Each row shows the event title with a today,
 * remaining or passed suffix, a target or starting date, the absolute day count, a background
 * image and a head icon. bindViewData hands every data row to initOtherItem. refreshItem,
 * showDelete and refreshFreeTime skip a full rebind and edit the child views of the ListView given
 * to setParentLv, so they only reach rows that are laid out on screen. Label strings are read once
 * in the constructor and reused by every bind. Titles are shrunk to one line by a task posted to
 * the title view, which runs once that view has a measured width.
 */
package com.tellerex.countdownday.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tellerex.countdownday.MessageEvent;
import com.tellerex.countdownday.R;
import com.tellerex.countdownday.activitys.MonthVipActivity;
import com.tellerex.countdownday.activitys.YearVipActivity;
import com.tellerex.countdownday.beans.DjsInfo;
import com.tellerex.countdownday.dialogs.ChoicePicDialog;
import com.tellerex.countdownday.manager.DjsMg;
import com.tellerex.countdownday.manager.LocalDataMgr;
import com.tellerex.countdownday.manager.NetDataMgr;
import com.tellerex.countdownday.util.DpiUtils;
import com.tellerex.countdownday.util.FirebaseEventUtils;
import com.tellerex.countdownday.util.LogUtil;
import com.tellerex.countdownday.util.SharedPreferencesUtil;
import com.tellerex.countdownday.util.TimeUtils;
import com.tellerex.countdownday.util.ViewUtils;
import com.tellerex.countdownday.views.AutoScrollTextSwitcher;
import com.yuyh.easyadapter.abslistview.EasyLVHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DjsListAdapter extends AdEasyLvAdapter<DjsInfo> {

    /**
     * Flag read through isHadOtherItem. Its setter also calls setAdOffIndex.
     */
    private boolean hadOtherItem = false;

    /**
     * Chooses the branch in initTipsItem and enables the countdown in refreshFreeTime.
     * refreshFreeTime clears it when the free time runs out.
     */
    private boolean showFreeItem = false;

    /**
     * Chooses whether showDelete shows or hides each visible row's delete_rl container.
     */
    private boolean showDelete = false;

    /**
     * The ListView whose laid-out children are edited directly by showDelete, refreshFreeTime and
     * refreshItem. refreshFreeTime and refreshItem return early while it is null; showDelete does
     * not check it.
     */
    private ListView parentLv;

    public void setParentLv(ListView parentLv) {
        this.parentLv = parentLv;
    }

    public void setHadOtherItem(boolean hadOtherItem) {
        this.hadOtherItem = hadOtherItem;

        // Always passes 2, whatever value the flag is given.
        setAdOffIndex(2);
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;

        // Applies the new flag at once to rows already on screen. Rows bound later are not changed
        // by this method.
        showDelete();
    }

    public boolean isHadOtherItem() {
        return hadOtherItem;
    }

    public boolean isShowFreeItem() {
        return showFreeItem;
    }

    public void setShowFreeItem(boolean showFreeItem) {
        this.showFreeItem = showFreeItem;
    }

    private OnDeleteListener mOnDeleteListener;

    public void setOnDeleteListener(OnDeleteListener mOnDeleteListener) {
        this.mOnDeleteListener = mOnDeleteListener;
    }

    /**
     * Called from a row's delete button with the adapter position the row was bound at and the
     * DjsInfo it showed.
     */
    public interface OnDeleteListener {
        void delete(int pos, DjsInfo info);
    }

    /**
     * Date labels end with a trailing space so a formatted date can be appended straight after
     * them.
     */
    String the_target_date = "";

    String the_starting_date = "";

    /**
     * Title suffixes start with a space, so a title "Trip" becomes "Trip" + " " + the localized
     * is_still text.
     */
    String isToday = "";

    String isStill = "";

    String hadPass = "";

    /**
     * Unit labels for the header countdown. bindFirstItem also uses them to find where each unit
     * sits in the built text.
     */
    String day = "";

    String hour = "";

    String min = "";

    String sec = "";

    public DjsListAdapter(Context context, ArrayList<DjsInfo> datas) {
        super(context, datas, 1);

        // Resources are read once here because the bind methods run for every row and only
        // concatenate these cached strings.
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

    /**
     * parentLv must have been set first, since it is dereferenced without a check. Only child
     * indexes that exist on screen return a view, so rows off screen are skipped.
     */
    public void showDelete() {
        for (int i = 0; i < getCount(); i++) {
            View view = parentLv.getChildAt(i);

            if (view != null) {
                // Assumes every visible child's layout contains delete_rl; a child without it
                // would give null here.
                RelativeLayout delete_rl = view.findViewById(R.id.delete_rl);

                if (showDelete) {
                    delete_rl.setVisibility(View.VISIBLE);
                } else {
                    delete_rl.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Each call recomputes the free time left and writes it into the second visible child. Once
     * the time runs out, it turns the free item off everywhere and rebinds the list.
     */
    public void refreshFreeTime() {
        if (parentLv == null) {
            return;
        }

        if (isShowFreeItem()) {
            // Remaining = FreeTimeOver − elapsed since StartPlayTime. For example, FreeTimeOver
            // 600000 ms with play started 100000 ms ago leaves 500000 ms.
            long rest_time = LocalDataMgr.getInstance().FreeTimeOver - (System.currentTimeMillis() - LocalDataMgr.getInstance().StartPlayTime);

            String es = TimeUtils.getTimerString(rest_time);

            // Child index 1 is assumed to hold the free item, so the text is only written while
            // that child carries a free_time view.
            View view = parentLv.getChildAt(1);

            if (view != null) {
                TextView free_time = view.findViewById(R.id.free_time);

                if (free_time != null) {
                    free_time.setText(es);
                }
            }

            // At zero or below, the flag is cleared in the adapter and in LocalDataMgr and
            // persisted under "ShowFreeItem", so the item stays hidden across restarts;
            // notifyDataSetChanged then rebinds the rows.
            if (rest_time <= 0) {
                showFreeItem = false;
                LocalDataMgr.getInstance().ShowFreeItem = false;

                SharedPreferencesUtil.putBoolean("ShowFreeItem", LocalDataMgr.getInstance().ShowFreeItem);

                notifyDataSetChanged();
            }
        }
    }

    /**
     * Plain holder of row view references. It is filled fresh by findViewById or getView on each
     * bind and is never cached on the view.
     */
    public static class ViewHolder {

        public LinearLayout djsRootLl;

        public LinearLayout adLl;

        public ImageView headIv;

        public TextView headTv;

        public TextView titleTv;

        public TextView dateTv;

        public TextView dayNumTv;

        public TextView dayTv;

        public ImageView closeAd;
    }

    /**
     * Replaces one entry's data and redraws only the date text views of its row, if that row is on
     * screen. The background and head icon are left as they are.
     */
    public void refreshItem(int pos, DjsInfo info) {
        if (info == null || parentLv == null) {
            return;
        }

        if (mList.isEmpty()) {
            return;
        }

        // The data is stored before any visibility check, so a row scrolled off screen still shows
        // the new values when it is next bound. getRealPosition maps the adapter position to the
        // data list index.
        mList.set(getRealPosition(pos), info);

        int pos_first = this.parentLv.getFirstVisiblePosition();
        // Converts an adapter position to a ListView child index. With first visible position 3
        // and pos 5, the row is child 2.
        int offset = pos - pos_first;

        if (checkIsAdItem(pos)) {
            return;
        }

        // Redrawing is skipped while DjsMg has no top entry, even though the data was already
        // replaced above.
        DjsInfo top = DjsMg.getTopInfo();

        View view = parentLv.getChildAt(offset);

        if (view == null || top == null) {
            return;
        }

        ViewHolder viewHolder = new ViewHolder();

        viewHolder.headIv = view.findViewById(R.id.head_iv);
        viewHolder.headTv = view.findViewById(R.id.head_tv);
        viewHolder.titleTv = view.findViewById(R.id.title_tv);
        viewHolder.dateTv = view.findViewById(R.id.date_tv);
        viewHolder.dayNumTv = view.findViewById(R.id.day_num_tv);
        viewHolder.dayTv = view.findViewById(R.id.day);

        // Reset to visible because a recycled row may have been hidden by an earlier "today"
        // binding.
        viewHolder.dayNumTv.setVisibility(View.VISIBLE);
        viewHolder.dayTv.setVisibility(View.VISIBLE);

        // Signed day count to the event. 0 means today, positive means still to come, negative
        // means already passed. Only the magnitude is shown, so −12 displays as 12.
        int targetDay = TimeUtils.getDayNumberToSomeDay(info.getRingDetailDate());
        viewHolder.dayNumTv.setText(String.valueOf(Math.abs(targetDay)));

        String title = "";
        String time = "";

        // On the day itself the number and unit are hidden and the title carries the "today"
        // suffix.
        if (targetDay == 0) {
            title = info.title + isToday;

            time = the_target_date + TimeUtils.getDsrDateString(mContext, info.target_date[0], info.target_date[1], info.target_date[2]);

            viewHolder.dayNumTv.setVisibility(View.INVISIBLE);
            viewHolder.dayTv.setVisibility(View.INVISIBLE);
        } else if (targetDay > 0) {
            title = info.title + isStill;

            time = the_target_date + TimeUtils.getDsrDateString(mContext, info.target_date[0], info.target_date[1], info.target_date[2]);
        } else {
            // For a past event the date is labelled as the starting date, counting up from it.
            title = info.title + hadPass;

            time = the_starting_date + TimeUtils.getDsrDateString(mContext, info.target_date[0], info.target_date[1], info.target_date[2]);
        }

        final String ftitle = title;

        // shrink the title until it fits on a single line
        viewHolder.titleTv.post(() -> {
            // Sizes are in sp, since setTextSize(float) uses that unit. The loop starts at 17 and
            // drops by 1 while the title measures wider than the view or wraps past one line.
            float size = 17;
            viewHolder.titleTv.setTextSize(size);

            boolean showLong = true;

            while (showLong) {
                showLong = false;

                if (viewHolder.titleTv.getPaint().measureText(ftitle) > viewHolder.titleTv.getWidth()) {
                    showLong = true;
                } else if (viewHolder.titleTv.getLineCount() > 1) {
                    showLong = true;
                }

                if (showLong) {
                    size -= 1;

                    viewHolder.titleTv.setTextSize(size);
                }
            }
        });

        // These setText calls run before the posted shrink task, so the task measures the new
        // title.
        viewHolder.titleTv.setText(title);
        viewHolder.dateTv.setText(time);
    }

    /**
     * Every non-ad row uses the same layout.
     */
    @Override
    public int getLayoutId(int position, DjsInfo object) {
        return R.layout.list_djs_item;
    }

    /**
     * Ad rows need no binding here; this override leaves them as the base class provides them.
     */
    @Override
    public void bindAdViewData(EasyLVHolder holder, int position, Object item) {
    }

    /**
     * Fills a header block: a title with the day suffix, a day/hour/minute/second countdown and a
     * background image. Returns at once for a null entry.
     */
    private void bindFirstItem(EasyLVHolder holder, DjsInfo info) {
        if (info == null) {
            return;
        }

        RelativeLayout top_rl = holder.getView(R.id.top_rl);

        TextView title_tv = top_rl.findViewById(R.id.title_tv);
        TextView time_tv = top_rl.findViewById(R.id.time_tv);

        String title = "";

        int dayNum = TimeUtils.getDayNumberToSomeDay(info.getRingDetailDate());
        if (dayNum == 0) {
            title = info.title + isToday;
        } else if (dayNum > 0) {
            title = info.title + isStill;
        } else {
            title = info.title + hadPass;
        }

        final String fTitle = title;

        // shrink the title until it fits on a single line
        title_tv.post(() -> {
            // Same shrink-to-fit loop as the rows, but starting from 24sp.
            float size = 24;
            title_tv.setTextSize(size);

            boolean showLong = true;

            while (showLong) {
                showLong = false;

                if (title_tv.getPaint().measureText(fTitle) > title_tv.getWidth()) {
                    showLong = true;
                } else if (title_tv.getLineCount() > 1) {
                    showLong = true;
                }

                if (showLong) {
                    size -= 1;

                    title_tv.setTextSize(size);
                }
            }
        });

        title_tv.setText(title);

        // Element 0 is days, 1 hours, 2 minutes and 3 seconds. Absolute values let past events
        // count up without minus signs.
        int[] time = TimeUtils.getTimeToSomeDay(info.getRingDetailDate());

        int days = Math.abs(time[0]);
        int hours = Math.abs(time[1]);
        int minutes = Math.abs(time[2]);
        int secondes = Math.abs(time[3]);

        // For example 3, 4, 5, 6 with labels d, h, m, s gives "3d 4h 5m 6s".
        String text = days + day + " " + hours + hour + " " + minutes + min + " " + secondes + sec;

        SpannableString spannableString = new SpannableString(text);

        // indexOf finds the first occurrence of each label, which marks where each span starts.
        int index_day = text.indexOf(day);
        int index_hour = text.indexOf(hour);
        int index_min = text.indexOf(min);
        int index_sec = text.indexOf(sec);

        // AbsoluteSizeSpan(int) takes pixels, hence the dip conversion. Four separate span objects
        // are needed because setting the same span object again moves it instead of adding a
        // second range.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DpiUtils.dipTopx(14));
        AbsoluteSizeSpan absoluteSizeSpan2 = new AbsoluteSizeSpan(DpiUtils.dipTopx(14));
        AbsoluteSizeSpan absoluteSizeSpan3 = new AbsoluteSizeSpan(DpiUtils.dipTopx(14));
        AbsoluteSizeSpan absoluteSizeSpan4 = new AbsoluteSizeSpan(DpiUtils.dipTopx(14));


        // Each span covers only its unit label, making labels 14dp while the numbers keep the
        // view's own size.
        spannableString.setSpan(absoluteSizeSpan, index_day, index_day + day.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(absoluteSizeSpan2, index_hour, index_hour + hour.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(absoluteSizeSpan3, index_min, index_min + min.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(absoluteSizeSpan4, index_sec, index_sec + sec.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        time_tv.setText(spannableString);

        ViewUtils.setSingleLineTextView(time_tv);

        LogUtil.i("top bg:" + info.detail_bg_id);

        ImageView bg_iv = holder.getView(R.id.bg_iv);

        // An entry with no background takes the first remote background image. The choice is
        // written back into the entry, so later binds reuse it.
        if (TextUtils.isEmpty(info.detail_bg_id) && !NetDataMgr.getInstance().getDetailBGBeanList().isEmpty()) {
            info.detail_bg_id = NetDataMgr.getInstance().getDetailBGBeanList().get(0).getImg();
        }

        Glide.with(mContext).load(info.detail_bg_id).into(bg_iv);
    }

    /**
     * Walks a view tree and changes it in place. level grows by one per nesting step but is not
     * otherwise used.
     */
    private void getGoogleIconView(ViewGroup mainView, int level) {
        if (mainView.getChildCount() > 0) {
            for (int i = 0; i < mainView.getChildCount(); i++) {
                View lView = mainView.getChildAt(i);

                LogUtil.d("view id=" + lView.getId());

                if (lView != null) {
                    // Only LinearLayout and FrameLayout are descended into; children of other
                    // containers are left untouched.
                    if (lView instanceof LinearLayout || lView instanceof FrameLayout) {
                        LogUtil.d("lView instanceof ViewGroup");

                        getGoogleIconView((ViewGroup) lView, level + 1);
                    } else if (lView instanceof TextView) {
                        LogUtil.d("lView instanceof TextView");

                        TextView tv = (TextView) lView;

                        // Every TextView reached has its text replaced with "111", and every
                        // AppCompatImageView reached below has its image cleared.
                        tv.setText("111");
                    } else if (lView instanceof AppCompatImageView) {
                        LogUtil.d("lView instanceof AppCompatImageView");

                        AppCompatImageView iv = (AppCompatImageView) lView;

                        iv.setImageDrawable(null);
                    }
                }
            }
        }
    }

    /**
     * Every data row is bound by initOtherItem; viewType is not used.
     */
    @Override
    public void bindViewData(EasyLVHolder holder, int position, int viewType, DjsInfo item) {
        initOtherItem(position, holder, item);
    }

    /**
     * Full bind of a countdown row: background, day count, title, date, head icon and delete
     * button. Each step sets every state it touches, because the row view may be recycled from
     * another entry.
     */
    private void initOtherItem(int position, EasyLVHolder holder, DjsInfo info) {
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.djsRootLl = holder.getView(R.id.djsRootLl);
        viewHolder.headIv = holder.getView(R.id.head_iv);
        viewHolder.headTv = holder.getView(R.id.head_tv);
        viewHolder.titleTv = holder.getView(R.id.title_tv);
        viewHolder.dateTv = holder.getView(R.id.date_tv);
        viewHolder.dayNumTv = holder.getView(R.id.day_num_tv);
        viewHolder.dayTv = holder.getView(R.id.day);
        viewHolder.adLl = holder.getView(R.id.adLl);
        viewHolder.closeAd = holder.getView(R.id.closeAd);

        // Recycled rows may still be hidden from an earlier "today" entry, so they are made
        // visible before the day branch decides.
        viewHolder.dayNumTv.setVisibility(View.VISIBLE);
        viewHolder.dayTv.setVisibility(View.VISIBLE);

        // Same fallback as in bindFirstItem: an empty background id takes the first remote image
        // and stores it on the entry.
        if (TextUtils.isEmpty(info.detail_bg_id) && !NetDataMgr.getInstance().getDetailBGBeanList().isEmpty()) {
            info.detail_bg_id = NetDataMgr.getInstance().getDetailBGBeanList().get(0).getImg();
        }

        ImageView bg_iv = holder.getView(R.id.bg_iv);
        bg_iv.setVisibility(View.VISIBLE);

        Glide.with(mContext)
                .load(info.detail_bg_id)
                .into(bg_iv);

        int targetDay = TimeUtils.getDayNumberToSomeDay(info.getRingDetailDate());

        // The colour is set on every bind so a recycled view always shows white digits.
        viewHolder.dayNumTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));

        viewHolder.dayNumTv.setText(String.valueOf(Math.abs(targetDay)));

        String title = "";
        String time = "";

        if (targetDay == 0) {
            title = info.title + isToday;

            time = the_target_date + TimeUtils.getDsrDateString(mContext, info.target_date[0], info.target_date[1], info.target_date[2]);

            viewHolder.dayNumTv.setVisibility(View.INVISIBLE);
            viewHolder.dayTv.setVisibility(View.INVISIBLE);
        } else if (targetDay > 0) {
            title = info.title + isStill;

            time = the_target_date + TimeUtils.getDsrDateString(mContext, info.target_date[0], info.target_date[1], info.target_date[2]);
        } else {
            title = info.title + hadPass;

            time = the_starting_date + TimeUtils.getDsrDateString(mContext, info.target_date[0], info.target_date[1], info.target_date[2]);
        }

        final String ftitle = title;

        // shrink the title until it fits on a single line
        viewHolder.titleTv.post(() -> {
            float size = 17;
            viewHolder.titleTv.setTextSize(size);

            boolean showLong = true;

            while (showLong) {
                showLong = false;

                if (viewHolder.titleTv.getPaint().measureText(ftitle) > viewHolder.titleTv.getWidth()) {
                    showLong = true;
                } else if (viewHolder.titleTv.getLineCount() > 1) {
                    showLong = true;
                }

                if (showLong) {
                    size -= 1;

                    viewHolder.titleTv.setTextSize(size);
                }
            }
        });

        viewHolder.titleTv.setText(title);
        viewHolder.dateTv.setText(time);

        // Head icon source: a custom image path wins; otherwise a non-negative mipmap_id picks a
        // built-in drawable, and anything else gives a coloured letter tile.
        if (TextUtils.isEmpty(info.path)) {
            // mipmap_id indexes ChoicePicDialog.head_id, so it must be below that array's length.
            if (info.mipmap_id > -1) {//系统的
                viewHolder.headIv.setVisibility(View.VISIBLE);
                viewHolder.headTv.setVisibility(View.INVISIBLE);

                Glide.with(mContext)
                        .load(ContextCompat.getDrawable(mContext, ChoicePicDialog.head_id[info.mipmap_id]))
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(DpiUtils.dipTopx(10))))
                        .into(viewHolder.headIv);
            } else {//自已颜色的
                viewHolder.headIv.setVisibility(View.INVISIBLE);
                viewHolder.headTv.setVisibility(View.VISIBLE);

                GradientDrawable drawable = new GradientDrawable();
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so defaultColor must be a valid colour string.
                drawable.setColor(Color.parseColor(info.defaultColor));
                drawable.setCornerRadius(DpiUtils.dipTopx(10));

                viewHolder.headTv.setBackground(drawable);
                // Shows the first character, upper-cased. The title must be non-empty, or
                // substring throws.
                viewHolder.headTv.setText(info.title.substring(0, 1).toUpperCase());
            }
        } else {//自定义的
            // Custom image from a path, with the same 10dp rounded corners as the built-in icons.
            viewHolder.headIv.setVisibility(View.VISIBLE);
            viewHolder.headTv.setVisibility(View.INVISIBLE);

            Glide.with(mContext).load(info.path)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(DpiUtils.dipTopx(10))))
                    .into(viewHolder.headIv);
        }

        ImageView delete = holder.getView(R.id.delete);

        // The listener captures this bind's position and entry. Rebinding a recycled view replaces
        // it, so a click always reports the entry currently shown.
        delete.setOnClickListener(v -> {
            if (mOnDeleteListener != null) {
                mOnDeleteListener.delete(position, info);
            }
        });
    }

    /**
     * Binds the promotion or tips row in one of three ways, checked in this order: free item
     * shown, user not VIP, then VIP.
     */
    private void initTipsItem(EasyLVHolder holder) {
        if (showFreeItem) {
            // Free-item state: a tap logs an event and opens MonthVipActivity with show_type 2.
            holder.setOnClickListener(R.id.root_view, v -> {
                FirebaseEventUtils.sendEvent("vip_item_1_click");

                Intent intent = new Intent(mContext, MonthVipActivity.class);
                intent.putExtra("show_type", 2);
                mContext.startActivity(intent);
            });
        } else {
            // Without VIP a tap logs a different event and opens YearVipActivity with no extras.
            if (!LocalDataMgr.getInstance().IsVip) {
                holder.setOnClickListener(R.id.root_view, v -> {
                    FirebaseEventUtils.sendEvent("vip_item_2_click");

                    Intent intent = new Intent(mContext, YearVipActivity.class);
                    mContext.startActivity(intent);
                });
            } else {
                // VIP users see two rotating tips instead of a purchase prompt.
                final List<String> tipList = Arrays.asList(
                        mContext.getString(R.string.tips_11),
                        mContext.getString(R.string.tips_12)
                );

                AutoScrollTextSwitcher auto_scroll_ts = holder.getView(R.id.auto_scroll_ts);

                auto_scroll_ts.setTextList(tipList);

                auto_scroll_ts.startAutoScroll();

                // Close hides the tips for good: it persists SHOW_TIPS false, drops the row,
                // rebinds the list and posts MessageEvent 10 on EventBus.
                holder.getView(R.id.close).setOnClickListener(v -> {
                    SharedPreferencesUtil.putBoolean("SHOW_TIPS", false);

                    // Takes the first ad index out, lowers it by one for the removed row, and
                    // appends it at the end. For example, [5, 9] becomes [9, 4].
                    if (!adIndexList.isEmpty()) {
                        int offset = adIndexList.get(0) - 1;

                        adIndexList.remove(0);
                        adIndexList.add(offset);
                    }

                    // The tips entry is taken to sit at list index 1.
                    mList.remove(1);

                    notifyDataSetChanged();

                    EventBus.getDefault().post(new MessageEvent(10));
                });
            }
        }
    }
}
