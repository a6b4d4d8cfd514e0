/*
 * Shows one countdown entry as a full-page detail: a blurred background image, a see-through mask
 * over it, and a countdown layout inflated into middleRl. initView builds the page. It is reached
 * from initAllViews, from refreshData, and from a code-2100 event whose entry id matches; a
 * code-9999 event only re-fills the time text through refreshTimeType4 while the fragment is
 * visible. The fragment shares the entry mDjsInfo and the last inflated layout styleView. The
 * change and refresh helpers look up their TextViews in styleView, so a setType*Views call must
 * come first. getShareBitmap captures contentRl, writes the file on a worker thread and returns
 * the path to the listener on the UI thread.
 */
package com.tellerex.countdownday.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tellerex.countdownday.MessageEvent;
import com.tellerex.countdownday.R;
import com.tellerex.countdownday.beans.DjsInfo;
import com.tellerex.countdownday.manager.NetDataMgr;
import com.tellerex.countdownday.util.AppUtils;
import com.tellerex.countdownday.util.BlurUtil;
import com.tellerex.countdownday.util.DpiUtils;
import com.tellerex.countdownday.util.FileUtils;
import com.tellerex.countdownday.util.LanguageUtils;
import com.tellerex.countdownday.util.LogUtil;
import com.tellerex.countdownday.util.TimeUtils;
import com.tellerex.countdownday.util.ViewUtils;

public class DetailFragment extends BaseFragment {
    private RelativeLayout contentRl;
    private RelativeLayout middleRl;
    private TextView tittleTv;
    private TextView timeTv;
    private TextView daysTv;
    private RelativeLayout daysRl;
    private ImageView  bgIv;
    private ImageView maskIv;
    /**
     * Holds the layout that the last setType*Views call added to middleRl. The color, typeface and
     * refresh helpers return at once while it is null, so they do nothing until initView has run
     * once.
     */
    private View styleView;//各种样式的view
    private DjsInfo mDjsInfo;
    /**
     * initView sets these three title suffixes to empty strings on every build, so titles show
     * only mDjsInfo.title.
     */
    private String isToday;
    private String isStill;
    private String hadPass;
    /**
     * initView builds this label and the_starting_date from string resources with a trailing
     * space, so the formatted date can be joined on directly.
     */
    private String the_target_date;

    private String the_starting_date;

    /**
     * Flags for year, month, day, hour, minute and second, in that order. The index order matches
     * textViews, unitNames and the times array in refreshTimeType4. That method rebuilds the flags
     * from mDjsInfo.unit on each call.
     */
    private boolean[] mUnitBooleans = {false, false, false, false, false, false};
    private int showUnitNum = 0;//显示的倒计时单位数目

    /**
     * Only stores the entry; the views are built later by initAllViews. If the entry has no
     * background and NetDataMgr holds at least one detail background, the first one's image is
     * used. If that list is empty, detail_bg_id stays empty.
     */
    public void setDjsInfo(DjsInfo djsInfo) {
        mDjsInfo = djsInfo;
        if (TextUtils.isEmpty(mDjsInfo.detail_bg_id) && !NetDataMgr.getInstance().getDetailBGBeanList().isEmpty()) {
            mDjsInfo.detail_bg_id = NetDataMgr.getInstance().getDetailBGBeanList().get(0).getImg();
        }
    }

    /**
     * Applies the same background fallback as setDjsInfo, then rebuilds the page. initView does
     * nothing if mDjsInfo is null or no activity is attached.
     */
    public void refreshData(DjsInfo djsInfo) {
        mDjsInfo = djsInfo;
        if (TextUtils.isEmpty(mDjsInfo.detail_bg_id) && !NetDataMgr.getInstance().getDetailBGBeanList().isEmpty()) {
            mDjsInfo.detail_bg_id = NetDataMgr.getInstance().getDetailBGBeanList().get(0).getImg();
        }
        initView();
    }

    @Override
    public void eventBusCall(MessageEvent messageEvent) {
        // Code 2100 carries an updated DjsInfo. Only the fragment showing the entry with the same
        // id replaces its copy and rebuilds, so other pages ignore the event.
        if (messageEvent.getCode() == 2100) {
            DjsInfo djsInfo = (DjsInfo) messageEvent.getData();
            if (djsInfo.id == mDjsInfo.id) {
                mDjsInfo = djsInfo;
                LogUtil.i("刷新的信息：" + mDjsInfo.toString());
                initView();
            }
        } else if (messageEvent.getCode() == 9999) {
            // Code 9999 re-fills only the countdown numbers, and only while isVisible is set. This
            // saves rebuilding the hidden pages.
            if (isVisible) {
                refreshTimeType4();
            }
        }
    }

    @Override
    protected int setContentViewId() {
        return R.layout.detail_vp_layout;
    }

    @Override
    protected void onVisible() {
    }

    @Override
    protected void onHide() {
    }

    @Override
    protected void initAllViews() {
        // These lookups must happen before initView, which uses bgIv, maskIv and middleRl without
        // null checks.
        contentRl =  rootView.findViewById(R.id.content_rl);
        middleRl =  rootView.findViewById(R.id.mid_rl);
        bgIv = rootView.findViewById(R.id.bg_iv);
        maskIv = rootView.findViewById(R.id.mask_iv);
        ImageView logoIv =  contentRl.findViewById(R.id.app_logo);
        // The logo shows the app icon with corners rounded by 10 dp.
        Glide.with(getSoftReferenceContext()).load(AppUtils.getAppIcon(getSoftReferenceContext())).
                apply(RequestOptions.bitmapTransform(new RoundedCorners(DpiUtils.dipTopx(10)))).into(logoIv);
        initView();
    }

    private void initView() {
        // A null entry leaves the page empty. setDjsInfo is expected to have been called before
        // the views are created.
        if (mDjsInfo != null) {
            if (getReferenceActivity() == null){
                return;
            }

            // The fallback is repeated here because an entry that arrives through an event or
            // refreshData may also lack a background.
            if (TextUtils.isEmpty(mDjsInfo.detail_bg_id) && !NetDataMgr.getInstance().getDetailBGBeanList().isEmpty()) {
                mDjsInfo.detail_bg_id = NetDataMgr.getInstance().getDetailBGBeanList().get(0).getImg();
            }

            // The image is loaded as a Bitmap so it can be blurred before display. The radius is
            // blurProgress / 100 * 25, cut down to an int. For example, 40 gives 10, 100 gives 25
            // and 0 gives 0.
            Glide.with(getReferenceActivity()).asBitmap().load(mDjsInfo.detail_bg_id).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                bgIv.setImageBitmap(BlurUtil.with(getReferenceActivity())
                                        .bitmap(resource) //要模糊的图片
                                        .radius((int) (mDjsInfo.blurProgress / 100.0F * 25.0F)) //模糊半径
                                        .blur());
                            }
                        });

            // Mask alpha goes linearly from 0.2 to 0.7. For example, maskProgress 0 gives 0.2, 60
            // gives 0.5 and 100 gives 0.7.
            maskIv.setAlpha(mDjsInfo.maskProgress / 100.0F * 0.5F + 0.2F);

            isToday = "";
            isStill = "";
            hadPass = "";
            the_target_date = getContext().getString(R.string.the_target_date) + " ";
            the_starting_date = getContext().getString(R.string.the_starting_date) + " ";

            // Clears the old layout first, so that repeated rebuilds do not stack style views in
            // middleRl.
            middleRl.removeAllViews();

            // initView builds the multi-unit countdown layout.
            setType4Views();
        }
    }

    /**
     * Inflates style 1: title, a date line and the day count. The sign of the day difference picks
     * the title suffix and the date label, while the number shown is its absolute value. For
     * example, -3 shows 3 under the starting-date label.
     */
    private void setType1Views() {
        LogUtil.i("设置倒数日详情样式1");
        styleView = LayoutInflater.from(getContext()).inflate(R.layout.item_dsr_style_1, null);
        tittleTv = styleView.findViewById(R.id.detail_tittle_tv);
        timeTv = styleView.findViewById(R.id.detail_time_tv);
        daysTv = styleView.findViewById(R.id.detail_days_tv);
        daysRl = styleView.findViewById(R.id.days_rl);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        middleRl.addView(styleView, layoutParams);

        String tittleStr;
        String timeStr;

        int djsDays = TimeUtils.getDayNumberToSomeDay(mDjsInfo.getRingDetailDate());
        daysTv.setText(String.valueOf(Math.abs(djsDays)));

        daysRl.setVisibility(View.VISIBLE);
        // On the day itself the count block is made INVISIBLE rather than GONE, so it keeps its
        // space and the layout does not shift.
        if (djsDays == 0) {
            tittleStr = mDjsInfo.title + isToday;
            //应该显示目标日
            timeStr = the_target_date + TimeUtils.
                    getDsrDateString(getContext(), mDjsInfo.target_date[0], mDjsInfo.target_date[1], mDjsInfo.target_date[2]);
            daysRl.setVisibility(View.INVISIBLE);
        } else if (djsDays > 0) {
            tittleStr = mDjsInfo.title + isStill;//倒数日
            //应该显示目标日
            timeStr = the_target_date + TimeUtils.
                    getDsrDateString(getContext(), mDjsInfo.target_date[0], mDjsInfo.target_date[1], mDjsInfo.target_date[2]);
        } else {
            // A past day uses the starting-date label, but the date shown still comes from
            // target_date.
            tittleStr = mDjsInfo.title + hadPass;
            //应该显示开始日
            timeStr = the_starting_date + TimeUtils.
                    getDsrDateString(getContext(), mDjsInfo.target_date[0], mDjsInfo.target_date[1], mDjsInfo.target_date[2]);
        }
        tittleTv.setText(tittleStr);
        timeTv.setText(timeStr);
        changeStyle1TextColor(mDjsInfo.textColor);

        if (TextUtils.isEmpty(mDjsInfo.fontName)) {
            changeStyle1Typeface(null);
        } else {
            // fontName is treated as a font file path and loaded with Typeface.createFromFile.
            changeStyle1Typeface(Typeface.createFromFile(mDjsInfo.fontName));
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse. The color is
     * applied to the title, the date, the number and the day-unit label.
     */
    private void changeStyle1TextColor(String textColor) {
        if (styleView == null) {
            return;
        }

        TextView tittleTv = styleView.findViewById(R.id.detail_tittle_tv);
        TextView timeTv = styleView.findViewById(R.id.detail_time_tv);
        TextView daysTv = styleView.findViewById(R.id.detail_days_tv);
        TextView dayTv = styleView.findViewById(R.id.day);
        int color = Color.parseColor(textColor);
        tittleTv.setTextColor(color);
        timeTv.setTextColor(color);
        daysTv.setTextColor(color);
        dayTv.setTextColor(color);
    }

    private void changeStyle1Typeface(Typeface typeface) {
        if (styleView == null) {
            return;
        }
        TextView tittleTv = styleView.findViewById(R.id.detail_tittle_tv);
        TextView timeTv = styleView.findViewById(R.id.detail_time_tv);
        TextView daysTv = styleView.findViewById(R.id.detail_days_tv);
        TextView dayTv = styleView.findViewById(R.id.day);

        tittleTv.setTypeface(typeface);
        timeTv.setTypeface(typeface);
        daysTv.setTypeface(typeface);
        dayTv.setTypeface(typeface);
        dayTv.getPaint().setTypeface(typeface);

        // Each pass through the listener shrinks the unit label by 1 while it wraps, and this
        // setTextSize causes another layout, so the listener fires again. The day number shrinks
        // by the same step to stay in proportion. Sizes are converted from pixels with
        // DpiUtils.pxTodip because setTextSize(float) takes scaled units.
        ViewTreeObserver vto = dayTv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 缩小字号直到只占一行，之后移除监听
                if (dayTv.getLineCount() > 1) {
                    float currentTextSize = DpiUtils.pxTodip(dayTv.getTextSize());
                    dayTv.setTextSize(currentTextSize - 1);
                    float daystv = DpiUtils.pxTodip(daysTv.getTextSize());
                    daysTv.setTextSize(daystv - 1);
                } else if (dayTv.getLineCount() == 1) {
                    dayTv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // The title gets the same one-line shrink loop on its own, without touching other views.
        ViewTreeObserver vto2 = tittleTv.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 缩小字号直到只占一行，之后移除监听
                if (tittleTv.getLineCount() > 1) {
                    float currentTextSize = DpiUtils.pxTodip(tittleTv.getTextSize());
                    tittleTv.setTextSize(currentTextSize - 1);
                } else if (tittleTv.getLineCount() == 1) {
                    tittleTv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Inflates style 2: only the title and the day count, inset by 70 dp on each side. The title
     * suffix is picked by the sign of the day difference, as in style 1.
     */
    private void setType2Views() {
        styleView = LayoutInflater.from(getContext()).inflate(R.layout.item_dsr_style_2, null);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        middleRl.addView(styleView, layoutParams);

        View contentLl = styleView.findViewById(R.id.content_ll);
        RelativeLayout.LayoutParams contentL_params = (RelativeLayout.LayoutParams) contentLl.getLayoutParams();
        contentL_params.leftMargin = DpiUtils.dipTopx(70);
        contentL_params.rightMargin = DpiUtils.dipTopx(70);
        contentLl.setLayoutParams(contentL_params);

        tittleTv = styleView.findViewById(R.id.detail_tittle_tv);

        daysTv = styleView.findViewById(R.id.detail_days_tv);
        int djsDays = TimeUtils.getDayNumberToSomeDay(mDjsInfo.getRingDetailDate());
        daysTv.setText(String.valueOf(Math.abs(djsDays)));

        String tittleStr;

        if (djsDays == 0) {
            tittleStr = mDjsInfo.title + isToday;
        } else if (djsDays > 0) {
            tittleStr = mDjsInfo.title + isStill;//倒数日
        } else {
            tittleStr = mDjsInfo.title + hadPass;
        }
        tittleTv.setText(tittleStr);
        changeStyle2TextColor(mDjsInfo.textColor);
        if (TextUtils.isEmpty(mDjsInfo.fontName)) {
            changeStyle2Typeface(null);
        } else {
            changeStyle2Typeface(Typeface.createFromFile(mDjsInfo.fontName));
        }
    }

    private void changeStyle2TextColor(String textColor) {
        if (styleView == null) {
            return;
        }

        int color = Color.parseColor(textColor);

        TextView tittleTv = styleView.findViewById(R.id.detail_tittle_tv);
        TextView daysTv = styleView.findViewById(R.id.detail_days_tv);
        TextView dayTv = styleView.findViewById(R.id.day);

        tittleTv.setTextColor(color);
        daysTv.setTextColor(color);
        dayTv.setTextColor(color);
    }

    private void changeStyle2Typeface(Typeface typeface) {
        if (styleView == null) {
            return;
        }
        TextView tittleTv = styleView.findViewById(R.id.detail_tittle_tv);
        TextView daysTv = styleView.findViewById(R.id.detail_days_tv);
        TextView dayTv = styleView.findViewById(R.id.day);

        tittleTv.setTypeface(typeface);
        daysTv.setTypeface(typeface);
        dayTv.setTypeface(typeface);
        // The 200 ms delay lets layout finish, so getWidth and getLineCount return real values.
        // The loop then lowers the number's size by 1 per step while its measured text is wider
        // than the view or wraps. For example, text measuring 340 px in a 300 px view shrinks
        // until it measures at most 300.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            float daysTvSize = DpiUtils.pxTodip(daysTv.getTextSize());
            int textViewWidth = daysTv.getWidth();//textView的宽度
            String text = daysTv.getText().toString();
            boolean isCondition = true;
            while (isCondition) {
                isCondition = daysTv.getPaint().measureText(text) > textViewWidth || daysTv.getLineCount() > 1;
                if (isCondition) {
                    daysTvSize -= 1;
                    daysTv.setTextSize(daysTvSize);
                } else {
                    isCondition = false;
                }
            }
        }, 200);
    }

    /**
     * Inflates style 3 at a fixed 160 dp height with 30 dp side margins. The title has no suffix
     * and the date has no label.
     */
    private void setType3Views() {
        styleView = LayoutInflater.from(getContext()).inflate(R.layout.item_dsr_style_3, null);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = DpiUtils.dipTopx(160);
        middleRl.addView(styleView, layoutParams);
        View contentLl =  styleView.findViewById(R.id.content_rl);
        RelativeLayout.LayoutParams contentL_params = (RelativeLayout.LayoutParams) contentLl.getLayoutParams();
        contentL_params.leftMargin = DpiUtils.dipTopx(30);
        contentL_params.rightMargin = DpiUtils.dipTopx(30);
        contentLl.setLayoutParams(contentL_params);

        tittleTv = styleView.findViewById(R.id.detail_tittle_tv);
        timeTv= styleView.findViewById(R.id.detail_time_tv);
        daysTv = styleView.findViewById(R.id.detail_days_tv);

        int djsDays = TimeUtils.getDayNumberToSomeDay(mDjsInfo.getRingDetailDate());
        daysTv.setText(String.valueOf(Math.abs(djsDays)));

        tittleTv.setText(mDjsInfo.title);
        String timeStr = TimeUtils.
                getDsrDateString(getContext(), mDjsInfo.target_date[0], mDjsInfo.target_date[1], mDjsInfo.target_date[2]);
        timeTv.setText(timeStr);

        changeStyle3TextColor(mDjsInfo.textColor);
        if (TextUtils.isEmpty(mDjsInfo.fontName)) {
            changeStyle3Typeface(null);
        } else {
            changeStyle3Typeface(Typeface.createFromFile(mDjsInfo.fontName));
        }
    }

    private void changeStyle3TextColor(String textColor) {
        if (styleView == null) {
            return;
        }
        //白色文字改用#5352E4
        if (textColor.equalsIgnoreCase("#ffffff")) {
            textColor = "#5352E4";
        }
        int color = Color.parseColor(textColor);

        TextView tittleTv = styleView.findViewById(R.id.detail_tittle_tv);
        TextView timeTv= styleView.findViewById(R.id.detail_time_tv);
        TextView daysTv = styleView.findViewById(R.id.detail_days_tv);
        TextView daysTvUnit = styleView.findViewById(R.id.days_tv);

        tittleTv.setTextColor(color);
        timeTv.setTextColor(color);
        daysTv.setTextColor(color);
        daysTvUnit.setTextColor(color);
    }

    private void changeStyle3Typeface(Typeface typeface) {
        if (styleView == null) {
            return;
        }
        TextView tittleTv = styleView.findViewById(R.id.detail_tittle_tv);
        TextView timeTv= styleView.findViewById(R.id.detail_time_tv);
        TextView daysTv = styleView.findViewById(R.id.detail_days_tv);
        TextView daysTvUnit = styleView.findViewById(R.id.days_tv);

        tittleTv.setTypeface(typeface);
        timeTv.setTypeface(typeface);
        daysTv.setTypeface(typeface);
        daysTvUnit.setTypeface(typeface);

        Handler handler = new Handler();
        handler.postDelayed(() -> {
            float daysTvSize = DpiUtils.pxTodip(daysTv.getTextSize());
            float daysTvUnitSize = DpiUtils.pxTodip(daysTvUnit.getTextSize());
            // The space allowed is DpiUtils.getWidth() minus 75 dp. After the delay, the number
            // and its unit label both shrink by 1 per step until their combined measured width is
            // below that space.
            int textViewWidth = DpiUtils.getWidth()-DpiUtils.dipTopx(75);//textView的宽度
            boolean isCondition = true;
            while (isCondition) {
                isCondition = daysTv.getPaint().measureText(daysTv.getText().toString()) +
                        daysTvUnit.getPaint().measureText(daysTvUnit.getText().toString()) >= textViewWidth;
                if (isCondition) {
                    daysTvSize -= 1;
                    daysTv.setTextSize(daysTvSize);
                    daysTvUnitSize -= 1;
                    daysTvUnit.setTextSize(daysTvUnitSize);
                } else {
                    isCondition = false;
                }
            }
        }, 200);
    }

    /**
     * Inflates style 4: the title plus up to six number-and-unit cells, inset 15 dp on each side.
     * The text is filled before colors and fonts are applied. A font is applied only when fontName
     * is set; otherwise the inflated default stays.
     */
    private void setType4Views() {
        styleView = LayoutInflater.from(getContext()).inflate(R.layout.item_dsr_style_4, null);

        middleRl.addView(styleView);
        View contentLl =  styleView.findViewById(R.id.content_ll);
        RelativeLayout.LayoutParams contentL_params = (RelativeLayout.LayoutParams) contentLl.getLayoutParams();
        contentL_params.leftMargin = DpiUtils.dipTopx(15);
        contentL_params.rightMargin = DpiUtils.dipTopx(15);
        contentLl.setLayoutParams(contentL_params);

        refreshTimeType4();

        changeStyle4TextColor(mDjsInfo.textColor);
        if (!TextUtils.isEmpty(mDjsInfo.fontName)) {
            changeStyle4Typeface(Typeface.createFromFile(mDjsInfo.fontName));
        }
    }

    /**
     * Applies one parsed color to the title and all six unit cells, including the hidden ones, so
     * cells that appear on a later refresh already have it.
     */
    private void changeStyle4TextColor(String textColor) {
        if (styleView == null) {
            return;
        }

        TextView tittleTv = styleView.findViewById(R.id.detail_tittle_tv);
        TextView yTv = styleView.findViewById(R.id.year_num_tv);
        TextView mTv = styleView.findViewById(R.id.month_num_tv);
        TextView dTv = styleView.findViewById(R.id.day_num_tv);
        TextView hTv = styleView.findViewById(R.id.hour_num_tv);
        TextView minTv = styleView.findViewById(R.id.min_num_tv);
        TextView sTv = styleView.findViewById(R.id.sec_num_tv);

        int color = Color.parseColor(textColor);

        tittleTv.setTextColor(color);
        yTv.setTextColor(color);
        mTv.setTextColor(color);
        dTv.setTextColor(color);
        hTv.setTextColor(color);
        minTv.setTextColor(color);
        sTv.setTextColor(color);
    }

    private void changeStyle4Typeface(Typeface typeface) {
        if (styleView == null) {
            return;
        }
        TextView tittleTv = styleView.findViewById(R.id.detail_tittle_tv);
        TextView yTv = styleView.findViewById(R.id.year_num_tv);
        TextView mTv = styleView.findViewById(R.id.month_num_tv);
        TextView dTv = styleView.findViewById(R.id.day_num_tv);
        TextView hTv = styleView.findViewById(R.id.hour_num_tv);
        TextView minTv = styleView.findViewById(R.id.min_num_tv);
        TextView sTv = styleView.findViewById(R.id.sec_num_tv);

        tittleTv.setTypeface(typeface);
        yTv.setTypeface(typeface);
        mTv.setTypeface(typeface);
        dTv.setTypeface(typeface);
        hTv.setTypeface(typeface);
        minTv.setTypeface(typeface);
        sTv.setTypeface(typeface);
    }

    /**
     * Rebuilds the title and unit cells from the current entry. It is called by setType4Views and
     * again on each code-9999 event.
     */
    private void refreshTimeType4() {
        if (styleView == null) {
            return;
        }
        TextView tittleTv = styleView.findViewById(R.id.detail_tittle_tv);
        TextView yTv = styleView.findViewById(R.id.year_num_tv);
        TextView mTv = styleView.findViewById(R.id.month_num_tv);
        TextView dTv = styleView.findViewById(R.id.day_num_tv);
        TextView hTv = styleView.findViewById(R.id.hour_num_tv);
        TextView minTv = styleView.findViewById(R.id.min_num_tv);
        TextView sTv = styleView.findViewById(R.id.sec_num_tv);

        tittleTv.setText(mDjsInfo.title);
        // The unit string is split on "-". For example, "d-h-min" sets the day, hour and minute
        // flags. Unknown tokens set nothing.
        String[] units = mDjsInfo.unit.split("-");
        // A fresh all-false array clears the flags from the previous call, so units removed from
        // the string disappear.
        mUnitBooleans = new boolean[mUnitBooleans.length];
        for (String unit : units) {
            switch (unit) {
                case "y":
                    mUnitBooleans[0] = true;
                    break;
                case "m":
                    mUnitBooleans[1] = true;
                    break;
                case "d":
                    mUnitBooleans[2] = true;
                    break;
                case "h":
                    mUnitBooleans[3] = true;
                    break;
                case "min":
                    mUnitBooleans[4] = true;
                    break;
                case "s":
                    mUnitBooleans[5] = true;
                    break;
            }
        }

        TextView[] textViews = new TextView[]{yTv, mTv, dTv, hTv, minTv, sTv};
        int[] unitNames = new int[]{R.string.year, R.string.month, R.string.day, R.string.hour,
                R.string.minute, R.string.second};
        // getUnitTimes gets the selected flags and the start date. Its results are read by the
        // same index as the flags, and absolute values are shown, so past and future entries look
        // alike.
        int[] times = TimeUtils.getUnitTimes(mUnitBooleans, mDjsInfo.getStartDate());

        int sp35 = DpiUtils.sp2px(35);

        int showNum = 0;
        for (int i = 0; i < mUnitBooleans.length; i++) {
            if (mUnitBooleans[i]) {
                int time = Math.abs(times[i]);
                textViews[i].setVisibility(View.VISIBLE);

                showNum += 1;
                // Each shown cell is the number, a line break, then the unit name. Only the number
                // part, up to the line break, is set to 35 sp bold. In English an "s" is appended
                // to the unit name whatever the number.
                String s = time + "\n" + getContext().getString(unitNames[i]);
                if (LanguageUtils.isEnglish(getContext())) {
                    s += "s";
                }
                SpannableString ss = new SpannableString(s);
                ss.setSpan(new AbsoluteSizeSpan(sp35), 0, s.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, s.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textViews[i].setText(ss);
            } else {
                textViews[i].setVisibility(View.GONE);
            }
        }
        // With exactly one unit, the first visible cell is rewritten on one line, with a space
        // instead of the break, and the whole text is 35 sp bold.
        if (showNum == 1) {
            for (int i = 0; i < mUnitBooleans.length; i++) {
                if (textViews[i].getVisibility() == View.VISIBLE) {
                    int time = Math.abs(times[i]);
                    String s = time + " " + getContext().getString(unitNames[i]);
                    if (LanguageUtils.isEnglish(getContext())) {
                        s += "s";
                    }
                    SpannableString ss = new SpannableString(s);
                    ss.setSpan(new AbsoluteSizeSpan(sp35), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textViews[i].setText(ss);
                    break;
                }
            }
        } else if (showNum == 0) { // 以秒显示
            long time = Math.abs(TimeUtils.getMillisecondToSomeDay(mDjsInfo.getStartDate())/1000);
            textViews[5].setVisibility(View.VISIBLE);
            String s = time + " " + getContext().getString(unitNames[5]);
            if (LanguageUtils.isEnglish(getContext())) {
                s += "s";
            }
            SpannableString ss = new SpannableString(s);
            ss.setSpan(new AbsoluteSizeSpan(sp35), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textViews[5].setText(ss);
        }

        // showNum now counts hidden units. The end margin is 8 + 5 × hidden dp. For example, 3
        // shown gives 3 hidden and 23 dp, and 6 shown gives 8 dp. When 0 or 1 units are shown, the
        // margin is 0.
        showNum = 6 - showNum;
        int margin = 8 + 5 * showNum;
        if (showNum == 5 ||showNum == 6) {
            margin = 0;
        }

        // Only the first five cells get the margin, so the seconds cell, last in the row, has no
        // trailing space. GONE cells take no room despite their margin.
        for (int m = 0; m < 5; m++) {
            LinearLayout.LayoutParams parm = (LinearLayout.LayoutParams) textViews[m].getLayoutParams();
            parm.setMarginEnd(DpiUtils.dipTopx(margin));
            textViews[m].setLayoutParams(parm);
        }
    }

    /**
     * The app_rl block in contentRl is shown only while the bitmap is drawn, so it appears in the
     * shared image but not on screen. The capture runs on the calling thread. The file write runs
     * on a new thread, and the listener gets the path back on the UI thread. Without contentRl,
     * the listener gets null at once.
     */
    public void getShareBitmap(OnGetBitMapListener onGetBitMapListener) {
        if (contentRl != null) {
            contentRl.findViewById(R.id.app_rl).setVisibility(View.VISIBLE);
            Bitmap bitmap = ViewUtils.getBitmapByView(contentRl, contentRl.getWidth(), contentRl.getHeight());
            contentRl.findViewById(R.id.app_rl).setVisibility(View.INVISIBLE);
            new Thread(() -> {
                Uri uri = Uri.parse(FileUtils.cacheSharePic(bitmap));
                getLifecycleActivity().runOnUiThread(() -> onGetBitMapListener.getBitMap(uri.getPath()));
            }).start();

        } else {
            onGetBitMapListener.getBitMap(null);
        }
    }

    public void resetImg(String url) {
        LogUtil.i("重新设置背景:" + url);
        if (!url.contains("://")) {
            url = "https://" + url;
        }
        mDjsInfo.detail_bg_id = url;
        Glide.with(this).load(mDjsInfo.detail_bg_id).thumbnail(0.1f)
                .placeholder(R.mipmap.default_bg).into(bgIv);
    }

    /**
     * Receives the cached share image path, or null when the views were never created.
     */
    public interface OnGetBitMapListener {
        void getBitMap(String uri);
    }
}
