/*
 * Lets the user create a countdown entry or edit an existing one, with its date, time, title,
 * display units, background image, blur, mask, text colour, font, repeat type and remind type, and
 * shows a live preview of the result. One DjsInfo object, mDjsInfo, holds the shared state. Every
 * panel, picker and adapter callback writes into it, and the preview is redrawn from it by
 * refreshTimeType4 and the style helpers. onCreate must read the intent before building the
 * panels, and must inflate the preview last. On save the entry is turned into a key-value map and
 * passed to DjsMg, matching 2x2 widgets are refreshed, a code 10 event with the list position is
 * posted, and the screen closes.
 */
package com.tellerex.countdownday.activitys;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.tellerex.countdownday.MessageEvent;
import com.tellerex.countdownday.R;
import com.tellerex.countdownday.adapters.DsrEditVpAdapter;
import com.tellerex.countdownday.beans.DjsInfo;
import com.tellerex.countdownday.beans.TTFEntity;
import com.tellerex.countdownday.beans.WidgetModelBean;
import com.tellerex.countdownday.dialogs.ChoiceDateDialog;
import com.tellerex.countdownday.dialogs.DeleteDialog;
import com.tellerex.countdownday.google.GoogleAdUtil;
import com.tellerex.countdownday.interfaces.CheckTTFExitListener;
import com.tellerex.countdownday.interfaces.FullVideoListener;
import com.tellerex.countdownday.manager.DjsMg;
import com.tellerex.countdownday.manager.NetDataMgr;
import com.tellerex.countdownday.manager.TTFManager;
import com.tellerex.countdownday.manager.WidgetMgr;
import com.tellerex.countdownday.util.BlurUtil;
import com.tellerex.countdownday.util.DpiUtils;
import com.tellerex.countdownday.util.FileUtils;
import com.tellerex.countdownday.util.FirebaseEventUtils;
import com.tellerex.countdownday.util.LanguageUtils;
import com.tellerex.countdownday.util.LogUtil;
import com.tellerex.countdownday.util.SystemUtils;
import com.tellerex.countdownday.util.TimeUtils;
import com.tellerex.countdownday.util.ToastUtils;
import com.tellerex.countdownday.views.RemindPicker;
import com.tellerex.countdownday.views.RepeatPicker;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NewAddDsrActivity extends BaseActivity {

    /**
     * The entry being edited. It comes from the "djs_info" extra when editing, or is built in
     * getIntentData for a new entry, and saveDjs reads every stored value from it.
     */
    private DjsInfo mDjsInfo;
    /**
     * Holds a field-by-field copy of title, dates, types, top flag, path, background and mipmap
     * when editing; for a new entry it is an empty DjsInfo.
     */
    private DjsInfo mCopyInfo;
    private RelativeLayout mMiddleLayout;
    private RelativeLayout mContentLayout;
    /**
     * Set in getIntentData. It chooses add versus refresh in saveDjs, blocks deletion of unsaved
     * entries, and changes how the saved entry's list position is found.
     */
    private boolean isNew = true;
    private TextView mTimeTv;
    private HorizontalScrollView mScrollView;
    private LinearLayout mTimeUnit;//时间单位
    private LinearLayout mTittleLl;//标题
    private RelativeLayout mBgRl;
    private LinearLayout mRepeatLl;
    private LinearLayout mRemindLl;
    private RepeatPicker mRepeatPicker;
    private RemindPicker mRemindPicker;
    private RadioGroup mBgTabRg;
    private ImageView mBgIv;
    private EditText mDjsTitleEt;
    private ImageView mMaskIv;
    private ViewPager mSettingVp;
    private DsrEditVpAdapter mDsrEditVpAdapter;
    private RelativeLayout mMiddleRl;
    private View styleView;
    /**
     * One flag per display unit in the order year, month, day, hour, minute, second, the same
     * order as unitStrings and the preview TextView array in refreshTimeType4.
     */
    private boolean[] mUnitBooleans = {false, false, false, false, false, false};//选中的单位
    /**
     * The unblurred background, kept so each blur change re-blurs from the source instead of from
     * an already blurred copy; it stays null until the first load finishes.
     */
    private Bitmap mBgBitmap;
    /**
     * Starts true and is set to false once a background reported as VIP is chosen; nothing on this
     * screen sets it back.
     */
    private boolean showAdWhenSave = true;
    /**
     * Title captured when the title panel opens, so cancel can undo the live edits made by the
     * text watcher.
     */
    private String oldTittle="";
    /**
     * Remind type captured by showRemind so the remind panel's cancel button can restore it.
     */
    private int oldRemindType;
    /**
     * Repeat type captured by showRepeat so the repeat panel's cancel button can restore it.
     */
    int oldRepeatType;

    @Override
    public void setRootView() {
        setRootViewId(R.layout.activity_new_add_dsr);
    }

    @Override
    public void doSomethingOnCreate() {
        FirebaseEventUtils.sendEvent("into_add_dsr_page");
        setStatusViewColorId(R.color.white);
        mMiddleLayout = rootView.findViewById(R.id.middle_rl);
        mContentLayout = rootView.findViewById(R.id.content_rl);
        mBgIv = mContentLayout.findViewById(R.id.bg_iv);
        mMaskIv = mContentLayout.findViewById(R.id.mask_iv);
        mMiddleRl = rootView.findViewById(R.id.mid_rl);
        // Tapping the middle area closes any open panel and brings back the menu bar.
        mMiddleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
        findViewById(R.id.save_iv).setOnClickListener(view -> {
            FirebaseEventUtils.sendEvent("click_save");
            // With the ad enabled, saving waits for the interstitial's end() callback, so the
            // entry is stored only after the ad flow reports that it has finished; show() does
            // nothing.
            if (showAdWhenSave) {
                GoogleAdUtil.getInstance().showInterstitialAd(mActivity, new FullVideoListener() {
                    @Override
                    public void end() {
                        saveDjs();
                    }

                    @Override
                    public void show() {

                    }
                }, true);
            } else {
                saveDjs();
            }
        });
        // getIntentData must run before initUI because the panels read mDjsInfo. setType4Views
        // runs last, so preview refreshes made while initUI runs return early on the null
        // styleView, and the preview is drawn once here.
        getIntentData();
        initUI();
        setBgIv();
        setMaskIv();
        setType4Views();
    }

    /**
     * Validates, writes the entry through DjsMg, updates matching widgets, then finds the entry's
     * index in the top-sorted list so the listener of the code 10 event can locate it.
     */
    final void saveDjs() {
        int position = 0;

        //最多只能保存99个
        if (isNew && DjsMg.getDjsList(false).size() == 99) {
            ToastUtils.showLongToast(mContext.getString(R.string.toast_cant_add_dsr));
            return;
        }
        // An empty title is replaced by the default "some day" string before it is stored and
        // before the list lookup below compares titles.
        if (TextUtils.isEmpty(mDjsInfo.title)) {
            mDjsInfo.title = getString(R.string.some_day);
        }
        LogUtil.d("倒计时信息：" + mDjsInfo.toString());

        // The map keys are the stored field names; dates are year, month and day with the month as
        // 1 to 12, matching the +1 shift applied when the dates were set.
        Map<String, Object> data = new HashMap<>();
        data.put("title", mDjsInfo.title);
        data.put("year", mDjsInfo.start_date[0]);
        data.put("month", mDjsInfo.start_date[1]);
        data.put("date", mDjsInfo.start_date[2]);
        data.put("hour", mDjsInfo.choice_time[0]);
        data.put("min", mDjsInfo.choice_time[1]);
        data.put("repeatYear", mDjsInfo.target_date[0]);
        data.put("repeatMonth", mDjsInfo.target_date[1]);
        data.put("repeatDate", mDjsInfo.target_date[2]);

        // The widget_ date fields hold today's date at the moment of saving, not the event's date.
        int[] systemDate = TimeUtils.getNumberToadyDate();

        data.put("widget_year", systemDate[0]);
        data.put("widget_month", systemDate[1]);
        data.put("widget_date", systemDate[2]);

        data.put("remindType", mDjsInfo.remindType);
        data.put("repeatType", mDjsInfo.repeatType);
        data.put("isTop", mDjsInfo.isTop ? 1 : 0);
        data.put("lastAlertTime", mDjsInfo.lastAlertTime);
        data.put("defaultColor", mDjsInfo.defaultColor);
        data.put("path", mDjsInfo.path);
        data.put("event_id", mDjsInfo.event_id);
        data.put("blurProgress", mDjsInfo.blurProgress);
        data.put("maskProgress", mDjsInfo.maskProgress);
        data.put("textColor", mDjsInfo.textColor);
        data.put("fontName", mDjsInfo.fontName);
        data.put("classify_id", mDjsInfo.classify_id);
        data.put("detail_bg_id", mDjsInfo.detail_bg_id);
        // Every save from this screen stores detail_type as 3.
        data.put("detail_type", 3);
        data.put("mipmap_id", mDjsInfo.mipmap_id);
        data.put("unit", mDjsInfo.unit);

        // Existing entries are refreshed by id and the user is told it was modified; new entries
        // are added without a toast.
        if (isNew) {
            //新建
            DjsMg.addDsr(this, data);
        } else {
            //修改已有的
            DjsMg.refreshDsr(this, mDjsInfo.id, data);
            ToastUtils.showToast(getString(R.string.event_modified_successfully));

            //修改2x2小组件的DjsInfo信息
            List<WidgetModelBean> widgetModelBeanList = WidgetMgr.getInstance().getWidgetModelBeanList();
            // Each widget model whose info has the same id is given the edited object and
            // refreshed, so home-screen widgets show the new values.
            for (WidgetModelBean widget : widgetModelBeanList) {
                if (widget.getInfo() != null && widget.getInfo().id == mDjsInfo.id) {
                    widget.setInfo(mDjsInfo);
                    WidgetMgr.getInstance().refreshWidget2x2Bean(widget);
                }
            }
        }

        FirebaseEventUtils.sendEvent("save_success");


        // Finds the saved entry's index. A new entry is matched by title, background, repeat type,
        // remind type and start date, and the first match wins; an edited entry is matched by id.
        // If nothing matches, position stays 0.
        List<DjsInfo> djsList = DjsMg.getDjsListWithTop();
        for (DjsInfo djsInfo : djsList) {
            if (isNew) {
                if (djsInfo.title.equals(mDjsInfo.title) && djsInfo.detail_bg_id.equals(mDjsInfo.detail_bg_id)
                        && djsInfo.repeatType==mDjsInfo.repeatType && djsInfo.remindType==mDjsInfo.remindType
                        && djsInfo.start_date[0]==mDjsInfo.start_date[0] && djsInfo.start_date[1]==mDjsInfo.start_date[1]
                        && djsInfo.start_date[2]==mDjsInfo.start_date[2]) {
                    position = DjsMg.getDjsListWithTop().indexOf(djsInfo);
                    break;
                }
            } else {
                if (djsInfo.id == mDjsInfo.id) {
                    position = DjsMg.getDjsListWithTop().indexOf(djsInfo);
                    break;
                }
            }
        }
        // Posts code 10 with the found position, then closes the screen.
        EventBus.getDefault().post(new MessageEvent(10, position));
        finish();
    }

    private void getIntentData() {
        // A missing "djs_info" extra means a new entry is being created.
        mDjsInfo = (DjsInfo) getIntent().getSerializableExtra("djs_info");
        if (mDjsInfo == null) {
            isNew = true;
            mDjsInfo = new DjsInfo();
            Calendar calendar = Calendar.getInstance();
            // Calendar months start at 0, so 1 is added to store 1 to 12; in March, get(MONTH)
            // returns 2 and 3 is stored.
            mDjsInfo.start_date = new int[]{calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)};
            // Both fields now point to the same array, so a later write through either one changes
            // both.
            mDjsInfo.target_date = mDjsInfo.start_date;
            // The first background from NetDataMgr becomes the default only when that list exists
            // and is not empty; otherwise detail_bg_id keeps the DjsInfo default.
            if(NetDataMgr.getInstance().getDetailBGBeanList()!=null && !NetDataMgr.getInstance().getDetailBGBeanList().isEmpty()){
                mDjsInfo.detail_bg_id = NetDataMgr.getInstance().getDetailBGBeanList().get(0).getImg();
            }
            mDjsInfo.title=getString(R.string.some_day);

            mCopyInfo = new DjsInfo();
        } else {
            isNew = false;
            // Array elements are copied one by one into the copy's own arrays, so later edits to
            // mDjsInfo do not reach mCopyInfo.
            mCopyInfo = new DjsInfo();
            mCopyInfo.title = mDjsInfo.title;
            mCopyInfo.start_date[0] = mDjsInfo.start_date[0];
            mCopyInfo.start_date[1] = mDjsInfo.start_date[1];
            mCopyInfo.start_date[2] = mDjsInfo.start_date[2];
            mCopyInfo.target_date[0] = mDjsInfo.target_date[0];
            mCopyInfo.target_date[1] = mDjsInfo.target_date[1];
            mCopyInfo.target_date[2] = mDjsInfo.target_date[2];
            mCopyInfo.remindType = mDjsInfo.remindType;
            mCopyInfo.repeatType = mDjsInfo.repeatType;
            mCopyInfo.isTop = mDjsInfo.isTop;
            mCopyInfo.path = mDjsInfo.path;
            mCopyInfo.detail_bg_id = mDjsInfo.detail_bg_id;
            mCopyInfo.mipmap_id=mDjsInfo.mipmap_id;
        }
    }

    /**
     * Wires the menu buttons to their panels, then builds each panel: time text, unit checkboxes,
     * title editor, background pager, remind picker and repeat picker.
     */
    private void initUI() {
        rootView.findViewById(R.id.close_iv).setOnClickListener(v -> onBackPressed());
        rootView.findViewById(R.id.edit_time).setOnClickListener(v -> showDatePicker());
        rootView.findViewById(R.id.edit_tittle).setOnClickListener(v -> showTittleLl());
        rootView.findViewById(R.id.edit_unit).setOnClickListener(v -> showUnit());
        rootView.findViewById(R.id.edit_bg).setOnClickListener(v -> showBgRl());
        rootView.findViewById(R.id.edit_repeat).setOnClickListener(v -> showRepeat());
        rootView.findViewById(R.id.edit_remind).setOnClickListener(v -> showRemind());
        rootView.findViewById(R.id.edit_delete).setOnClickListener(view -> {
            FirebaseEventUtils.sendEvent("click_delete");

            // An entry that was never saved has no stored id, so delete only shows a toast.
            if (isNew) {
                ToastUtils.showToast(getString(R.string.new_event_cant_delete));

            } else {
                DeleteDialog deleteDialog = DeleteDialog.newInstance();
                // On confirmation the entry is removed by id, a code 10 event without a position
                // is posted, and the screen closes.
                deleteDialog.setOnDeleteListener(() -> {
                    DjsMg.deleteInfoById(mDjsInfo.id);
                    EventBus.getDefault().post(new MessageEvent(10));
                    finish();
                });
                deleteDialog.show(getSupportFragmentManager());
            }
        });
        mTimeTv = rootView.findViewById(R.id.time_tv);
        setTimeString();
        mScrollView = rootView.findViewById(R.id.menu_hs);
        mTimeUnit = rootView.findViewById(R.id.unit_ll);
        initTimeUnit();

        mTittleLl = rootView.findViewById(R.id.tittle_ll);
        mDjsTitleEt = mTittleLl.findViewById(R.id.djs_title_et);
        mDjsTitleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke goes straight into the model and the preview, which is why the
                // cancel button must restore oldTittle.
                mDjsInfo.title = s.toString();
                // 更新标题显示
                refreshTittle(mDjsInfo.title);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Cancel puts back the title captured when the panel opened and redraws the whole preview,
        // which also resets the title text shown there.
        mTittleLl.findViewById(R.id.cancel_edit_tittle).setOnClickListener(v -> {
            mDjsInfo.title=oldTittle;
            showMenu();
            SystemUtils.hideSoftInput(mDjsTitleEt);
            refreshTimeType4();
        });
        // Finish keeps whatever the watcher has already written into mDjsInfo.title.
        mTittleLl.findViewById(R.id.finish_edit_tittle).setOnClickListener(view -> {
            showMenu();
            SystemUtils.hideSoftInput(mDjsTitleEt);
        });

        mBgRl = rootView.findViewById(R.id.bg_rl);
        initBgVp();
        //提醒选项
        mRemindLl = rootView.findViewById(R.id.edit_remind_ll);
        initRemind();

        //重复选项
        mRepeatLl = rootView.findViewById(R.id.edit_repeat_ll);
        initRepeat();
    }

    /**
     * Loads detail_bg_id as a bitmap, keeps the unblurred copy in mBgBitmap and shows a blurred
     * version. The radius is 25 times blurProgress/100, cut to an int: progress 40 gives 10, 100
     * gives 25 and 0 gives 0.
     */
    private void setBgIv() {
        Glide.with(mContext).asBitmap().load(mDjsInfo.detail_bg_id).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                mBgBitmap = resource;
                mBgIv.setImageBitmap(BlurUtil.with(mContext).bitmap(mBgBitmap).radius((int) (25f * (mDjsInfo.blurProgress / 100f))).blur());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private void setMaskIv() {
        // Maps mask progress 0 to 100 onto alpha 0.2 to 0.7: progress 0 gives 0.2, 50 gives 0.45
        // and 100 gives 0.7, so the mask never fully hides or reveals the background.
        float alpha = mDjsInfo.maskProgress / 100f * 0.5f + 0.2f;
        mMaskIv.setAlpha(alpha);
    }

    /**
     * The single way back to the menu: shows the menu bar, hides every editing panel and closes
     * the keyboard. Each show* method does the reverse for one panel.
     */
    private void showMenu() {
        mScrollView.setVisibility(View.VISIBLE);
        mTimeUnit.setVisibility(View.GONE);
        mBgRl.setVisibility(View.GONE);
        mTittleLl.setVisibility(View.GONE);
        mRemindLl.setVisibility(View.GONE);
        mRepeatLl.setVisibility(View.GONE);
        SystemUtils.hideSoftInput(mDjsTitleEt);
    }

    private void showDatePicker() {
        FirebaseEventUtils.sendEvent("click_date");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and above the platform dialog is used. Its months start at 0, so 1 is
            // subtracted when it opens and added back when storing; picking month index 11 stores
            // 12. After a date is picked, the time picker opens next.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
                //选完之后
                mDjsInfo.start_date[0] = mDjsInfo.target_date[0] = year;
                mDjsInfo.start_date[1] = mDjsInfo.target_date[1] = month + 1;
                mDjsInfo.start_date[2] = mDjsInfo.target_date[2] = dayOfMonth;
                //设置修改时间后的字符串显示
                setTimeString();
                //显示时间调节器
                showTimePiker();
            }, mDjsInfo.target_date[0], mDjsInfo.target_date[1] - 1, mDjsInfo.target_date[2]);

            datePickerDialog.show();
        } else {
            // Below API 24 the app's own dialog is used. Its month value is stored as given, with
            // no shift, and it also opens the time picker once a date is chosen.
            ChoiceDateDialog dateDialog = new ChoiceDateDialog();
            dateDialog.show(getSupportFragmentManager());
            dateDialog.setDate(mDjsInfo.target_date);
            dateDialog.resultDate((year, month, day) -> {
                //选完之后
                mDjsInfo.start_date[0] = mDjsInfo.target_date[0] = year;
                mDjsInfo.start_date[1] = mDjsInfo.target_date[1] = month;
                mDjsInfo.start_date[2] = mDjsInfo.target_date[2] = day;
                //设置修改时间后的字符串显示
                setTimeString();
                //显示时间调节器
                showTimePiker();
            });
        }
    }

    /**
     * Captures the current title for cancel, fills the editor, places the cursor at the end and
     * opens the keyboard.
     */
    private void showTittleLl() {
        oldTittle=mDjsInfo.title;
        mScrollView.setVisibility(View.GONE);
        mTittleLl.setVisibility(View.VISIBLE);
        mDjsTitleEt.setText(mDjsInfo.title);
        mDjsTitleEt.setSelection(mDjsInfo.title.length());
        mDjsTitleEt.requestFocus();
        SystemUtils.showSoftInput(mDjsTitleEt);
    }

    private void showUnit() {
        FirebaseEventUtils.sendEvent("click_unit");
        mScrollView.setVisibility(View.GONE);
        mTimeUnit.setVisibility(View.VISIBLE);
    }

    private void showBgRl() {
        FirebaseEventUtils.sendEvent("click_bg");
        mScrollView.setVisibility(View.GONE);
        mBgRl.setVisibility(View.VISIBLE);
    }

    /**
     * Opens in 24-hour mode at the stored hour and minute. Dismissing it leaves the time as it
     * was, though the date picked just before is already stored.
     */
    private void showTimePiker() {
        FirebaseEventUtils.sendEvent("click_time");
        TimePickerDialog timePickerDialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                //选完之后
                mDjsInfo.choice_time[0] = hourOfDay;
                mDjsInfo.choice_time[1] = minute;
                //设置修改时间后的字符串显示
                setTimeString();
            }
        }, mDjsInfo.choice_time[0], mDjsInfo.choice_time[1], true);
        timePickerDialog.show();
    }

    /**
     * Picker positions start at 0 while repeat types start at 1, so type 1 selects position 0. The
     * current type is captured first so cancel can restore it.
     */
    private void showRepeat() {
        FirebaseEventUtils.sendEvent("click_repeat");
        oldRepeatType=mDjsInfo.repeatType;
        mRepeatPicker.setSelectedId(mDjsInfo.repeatType-1);
        mScrollView.setVisibility(View.GONE);
        mRepeatLl.setVisibility(View.VISIBLE);
    }

    /**
     * Same scheme as showRepeat: remind type n selects picker position n-1, and the current value
     * is kept for cancel.
     */
    private void showRemind() {
        FirebaseEventUtils.sendEvent("click_remind");
        oldRemindType=mDjsInfo.remindType;
        mRemindPicker.setSelectedId(mDjsInfo.remindType-1);
        mScrollView.setVisibility(View.GONE);
        mRemindLl.setVisibility(View.VISIBLE);
    }

    private void initTimeUnit() {
        // Unit changes apply as soon as a box is toggled, so cancel and finish both just close the
        // panel and nothing is reverted.
        mTimeUnit.findViewById(R.id.edit_unit_cancel).setOnClickListener(v -> showMenu());
        mTimeUnit.findViewById(R.id.edit_unit_finish).setOnClickListener(v -> showMenu());
        // Turns the stored unit string into flags: "d-h-min" sets indexes 2, 3 and 4. Unknown
        // tokens are ignored, and an empty string sets no flag.
        String[] split = mDjsInfo.unit.split("-");
        for (String s : split) {
            switch (s) {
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
        // During onCreate this runs before the preview exists, so it returns early.
        refreshTimeType4();

        // Checking a box sets its flag, rebuilds the unit string and redraws. Unchecking is
        // refused when getUnitNumber is at most 1, because the flag being cleared still counts:
        // with only day checked the count is 1 and the box is turned back on; with day and hour
        // checked, unchecking day leaves the unit string "h".
        CheckBox yearCb = mTimeUnit.findViewById(R.id.unit_year);
        yearCb.setChecked(mUnitBooleans[0]);
        yearCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mUnitBooleans[0] = isChecked;
                mDjsInfo.unit = getUnit();

                refreshTimeType4();
            } else {
                if (getUnitNumber() <= 1) {
                    mUnitBooleans[0] = true;
                    yearCb.setChecked(true);
                } else {
                    mUnitBooleans[0] = isChecked;
                    mDjsInfo.unit = getUnit();
                    refreshTimeType4();
                }
            }
        });

        // Same rule as the year box, for the month flag at index 1.
        CheckBox monthCb = mTimeUnit.findViewById(R.id.unit_month);
        monthCb.setChecked(mUnitBooleans[1]);
        monthCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mUnitBooleans[1] = isChecked;
                mDjsInfo.unit = getUnit();

                refreshTimeType4();
            } else {
                if (getUnitNumber() <= 1) {
                    mUnitBooleans[1] = true;
                    monthCb.setChecked(true);
                } else {
                    mUnitBooleans[1] = isChecked;
                    mDjsInfo.unit = getUnit();
                    refreshTimeType4();
                }
            }
        });

        // Same rule as the year box, for the day flag at index 2.
        CheckBox dayCb = mTimeUnit.findViewById(R.id.unit_day);
        dayCb.setChecked(mUnitBooleans[2]);
        dayCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mUnitBooleans[2] = isChecked;
                mDjsInfo.unit = getUnit();

                refreshTimeType4();
            } else {
                if (getUnitNumber() <= 1) {
                    mUnitBooleans[2] = true;
                    dayCb.setChecked(true);
                } else {
                    mUnitBooleans[2] = isChecked;
                    mDjsInfo.unit = getUnit();
                    refreshTimeType4();
                }
            }
        });

        // Same rule as the year box, for the hour flag at index 3.
        CheckBox hourCb = mTimeUnit.findViewById(R.id.unit_hour);
        hourCb.setChecked(mUnitBooleans[3]);
        hourCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mUnitBooleans[3] = isChecked;
                mDjsInfo.unit = getUnit();

                refreshTimeType4();
            } else {
                if (getUnitNumber() <= 1) {
                    mUnitBooleans[3] = true;
                    hourCb.setChecked(true);
                } else {
                    mUnitBooleans[3] = isChecked;
                    mDjsInfo.unit = getUnit();
                    refreshTimeType4();
                }
            }
        });

        // Same rule as the year box, for the minute flag at index 4.
        CheckBox minuteCb = mTimeUnit.findViewById(R.id.unit_minute);
        minuteCb.setChecked(mUnitBooleans[4]);
        minuteCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mUnitBooleans[4] = isChecked;
                mDjsInfo.unit = getUnit();

                refreshTimeType4();
            } else {
                if (getUnitNumber() <= 1) {
                    mUnitBooleans[4] = true;
                    minuteCb.setChecked(true);
                } else {
                    mUnitBooleans[4] = isChecked;
                    mDjsInfo.unit = getUnit();
                    refreshTimeType4();
                }
            }
        });

        // Same rule as the year box, for the second flag at index 5.
        CheckBox secondCb = mTimeUnit.findViewById(R.id.unit_second);
        secondCb.setChecked(mUnitBooleans[5]);
        secondCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mUnitBooleans[5] = isChecked;
                mDjsInfo.unit = getUnit();

                refreshTimeType4();
            } else {
                if (getUnitNumber() <= 1) {
                    mUnitBooleans[5] = true;
                    secondCb.setChecked(true);
                } else {
                    mUnitBooleans[5] = isChecked;
                    mDjsInfo.unit = getUnit();
                    refreshTimeType4();
                }
            }
        });
    }

    /**
     * Builds the two-page settings pager (background page and other-settings page). Its callbacks
     * write background, colour, font, mask and blur into mDjsInfo and update the preview.
     */
    private void initBgVp() {
        mSettingVp = findViewById(R.id.vp);
        mDsrEditVpAdapter = new DsrEditVpAdapter(this, mDjsInfo);
        mDsrEditVpAdapter.setResultDateBack(new DsrEditVpAdapter.ResultDateBack() {

            @Override
            public void bgPicPath(int index, String picPath, boolean isVip) {
                // Choosing a background reported as VIP turns off the interstitial shown on save
                // for the rest of this screen.
                if (isVip) {
                    showAdWhenSave = false;
                }

                // The loading dialog appears only when the image is not in Glide's cache; both
                // listener branches below hide it again.
                if(FileUtils.getGlideCache(mContext,picPath)==null){
                    GoogleAdUtil.getInstance().showDialog(mActivity);
                }

                // thumbnail(0.3f) also asks for a copy at 30% of the size, which may reach the
                // target before the full image.
                Glide.with(mContext).asBitmap().load(picPath).thumbnail(0.3f).addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        GoogleAdUtil.getInstance().hideDialog();
                        ToastUtils.showToast(getString(R.string.pic_load_fail));
                        // Returning false lets Glide go on with its normal handling after the
                        // toast.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        GoogleAdUtil.getInstance().hideDialog();
                        // The model and the adapter's selection change only after a successful
                        // load, so a failed load keeps the previous background.
                        mDjsInfo.detail_bg_id = picPath;
                        mDsrEditVpAdapter.setSelectBgAdapter(index);

                        // Returning false lets Glide still deliver the bitmap to the target below,
                        // which stores and blurs it.
                        return false;
                    }
                }).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        mBgBitmap = resource;
                        mBgIv.setImageBitmap(BlurUtil.with(mContext).bitmap(mBgBitmap).radius((int) (25f * (mDjsInfo.blurProgress / 100f))).blur());
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });

            }

            @Override
            public void getSystemPic() {
                // The chosen image comes back through hadChoiceSystemPic.
                LogUtil.i("倒数日style 选择系统图片");
                FirebaseEventUtils.sendEvent("click_custom_bg");
                gotoChoiceSystemPic();
            }

            @Override
            public void textColor(String color) {
                FirebaseEventUtils.sendEvent("dsr_detail_other_setting_textcolor");
                mDjsInfo.textColor=color;
                changeStyle4TextColor(color);
            }

            @Override
            public void textFont(String path) {
                FirebaseEventUtils.sendEvent("dsr_detail_other_setting_font");
                mDjsInfo.fontName = path;
            }

            @Override
            public void maskValue(int value) {
                FirebaseEventUtils.sendEvent("dsr_detail_other_setting_mask");
                mDjsInfo.maskProgress=value;
                setMaskIv();
            }

            @Override
            public void blurValue(int value) {
                LogUtil.i("倒数日style 模糊程度:" + value);
                FirebaseEventUtils.sendEvent("dsr_detail_other_setting_blur");
                mDjsInfo.blurProgress=value;
                // Before the first background load finishes there is no source bitmap, so only the
                // stored value changes; the next load applies the blur.
                if (mBgBitmap != null) {
                    mBgIv.setImageBitmap(BlurUtil.with(mContext).bitmap(mBgBitmap).radius((int) (25f * (mDjsInfo.blurProgress / 100f))).blur());
                }
            }

            @Override
            public void downloadTTF(TTFEntity.TTFBean ttfBean) {
                String link = ttfBean.getLink();
                // A font without a link resets to the default typeface by storing an empty name.
                if (TextUtils.isEmpty(link)) {
                    mDjsInfo.fontName = "";
                    changeStyle4Typeface(mDjsInfo.fontName);
                } else {
                    // The font is applied only when the check reports a path through exit(path);
                    // on notExit the model keeps its previous font.
                    TTFManager.checkNeedDownloadTTF(mActivity, ttfBean, new CheckTTFExitListener() {
                        @Override
                        public void exit(String path) {
                            LogUtil.i("字体路径长度：" + path.length());
                            mDjsInfo.fontName = path;
                            changeStyle4Typeface(path);
                        }

                        @Override
                        public void notExit() {

                        }
                    });
                }
            }
        });
        mSettingVp.setAdapter(mDsrEditVpAdapter);
        // A limit of 2 keeps both pages alive while switching.
        mSettingVp.setOffscreenPageLimit(2);
        mSettingVp.setCurrentItem(0);
        mSettingVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The radio button at the same child index as the page is checked, so the radio
                // group's children must be in page order.
                mBgTabRg.check(mBgTabRg.getChildAt(position).getId());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mBgTabRg = findViewById(R.id.tab_rg);
        mBgTabRg.check(R.id.tab_bg);
        // The background tab shows page 0 and the other tab page 1, keeping tabs and pager in step
        // both ways.
        mBgTabRg.setOnCheckedChangeListener((group, checkedId) -> {
            mBgTabRg.check(checkedId);
            if (checkedId == R.id.tab_bg) {
                mSettingVp.setCurrentItem(0);
            } else if (checkedId == R.id.tab_other) {
                mSettingVp.setCurrentItem(1);
            }
        });
    }

    /**
     * Cancel restores the remind type captured in showRemind; finish keeps the picker's choice.
     * Each selection is written at once as position+1.
     */
    private void initRemind() {
        rootView.findViewById(R.id.edit_remind_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
                mDjsInfo.remindType=oldRemindType;
            }
        });
        rootView.findViewById(R.id.edit_remind_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
        mRemindPicker = rootView.findViewById(R.id.remind_picker);
        mRemindPicker.setSelectedId(mDjsInfo.remindType-1);
        mRemindPicker.setOnSelectedListener(new RemindPicker.OnSelectedListener() {
            @Override
            public void onSelected(int position) {
                mDjsInfo.remindType=position+1;
            }
        });
    }

    /**
     * Same pattern as initRemind, for the repeat type and oldRepeatType.
     */
    private void initRepeat() {
        rootView.findViewById(R.id.edit_repeat_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
                mDjsInfo.repeatType=oldRepeatType;
            }
        });
        rootView.findViewById(R.id.edit_repeat_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
        mRepeatPicker = rootView.findViewById(R.id.repeat_picker);
        mRepeatPicker.setSelectedId(mDjsInfo.repeatType-1);
        mRepeatPicker.setOnSelectedListener(position -> mDjsInfo.repeatType=position+1);
    }

    /**
     * 设置显示的时间
     */
    private void setTimeString() {
        // Shows the formatted target date and the time on two lines, each time part padded to two
        // digits: hour 7 and minute 5 give "07:05".
        int[] targetDate = mDjsInfo.target_date;
        String date = TimeUtils.getDsrDateString(mContext, targetDate[0], targetDate[1], targetDate[2]);
        String time = (mDjsInfo.choice_time[0] < 10 ? ("0" + mDjsInfo.choice_time[0]) : mDjsInfo.choice_time[0])
                + ":" + (mDjsInfo.choice_time[1] < 10 ? ("0" + mDjsInfo.choice_time[1]) : mDjsInfo.choice_time[1]);
        mTimeTv.setText(date + "\n" + time);
    }

    @Override
    public void doSomethingOnStart() {

    }

    @Override
    public void doSomethingOnResume() {
    }


    @Override
    public void eventBusCall(MessageEvent event) {
        // Code 9999 redraws the preview; every other code is ignored here.
        switch (event.getCode()) {
            case 9999:
                refreshTimeType4();
                break;
        }
    }

    private void setType4Views() {
        // Inflates the preview, adds it to the middle layout with 15 dp side margins, then applies
        // the counts, colour and font that are stored in mDjsInfo.
        styleView = LayoutInflater.from(mContext).inflate(R.layout.item_dsr_style_4, null);
        mMiddleRl.addView(styleView);
        View contentLl = styleView.findViewById(R.id.content_ll);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLl.getLayoutParams();
        layoutParams.leftMargin = DpiUtils.dipTopx(15);
        layoutParams.rightMargin = DpiUtils.dipTopx(15);
        contentLl.setLayoutParams(layoutParams);
        refreshTimeType4();
        changeStyle4TextColor(mDjsInfo.textColor);
        changeStyle4Typeface(mDjsInfo.fontName);
    }

    private void refreshTittle(String tittle) {
        // Keystrokes arriving before the preview is inflated are skipped; refreshTimeType4 sets
        // the title again later.
        if (styleView != null) {
            TextView tv = styleView.findViewById(R.id.detail_tittle_tv);
            tv.setText(tittle);
        }
    }

    private void changeStyle4TextColor(String color) {
        if (styleView == null) return;

        TextView detail_tittle_tv = styleView.findViewById(R.id.detail_tittle_tv);
        TextView year_num_tv = styleView.findViewById(R.id.year_num_tv);
        TextView month_num_tv = styleView.findViewById(R.id.month_num_tv);
        TextView day_num_tv = styleView.findViewById(R.id.day_num_tv);
        TextView hour_num_tv = styleView.findViewById(R.id.hour_num_tv);
        TextView min_num_tv = styleView.findViewById(R.id.min_num_tv);
        TextView sec_num_tv = styleView.findViewById(R.id.sec_num_tv);

        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException on
        // any string it cannot parse.
        int textColor = Color.parseColor(color);
        detail_tittle_tv.setTextColor(textColor);
        year_num_tv.setTextColor(textColor);
        month_num_tv.setTextColor(textColor);
        day_num_tv.setTextColor(textColor);
        hour_num_tv.setTextColor(textColor);
        min_num_tv.setTextColor(textColor);
        sec_num_tv.setTextColor(textColor);
    }

    private void changeStyle4Typeface(String ttfPath) {
        if (styleView == null) return;
        Typeface typeface;
        if (TextUtils.isEmpty(ttfPath)) {
            // A null typeface makes each TextView use its default font.
            typeface = null;
        } else {
            typeface = Typeface.createFromFile(ttfPath);
        }

        TextView detail_tittle_tv = styleView.findViewById(R.id.detail_tittle_tv);
        TextView year_num_tv = styleView.findViewById(R.id.year_num_tv);
        TextView month_num_tv = styleView.findViewById(R.id.month_num_tv);
        TextView day_num_tv = styleView.findViewById(R.id.day_num_tv);
        TextView hour_num_tv = styleView.findViewById(R.id.hour_num_tv);
        TextView min_num_tv = styleView.findViewById(R.id.min_num_tv);
        TextView sec_num_tv = styleView.findViewById(R.id.sec_num_tv);

        detail_tittle_tv.setTypeface(typeface);
        year_num_tv.setTypeface(typeface);
        month_num_tv.setTypeface(typeface);
        day_num_tv.setTypeface(typeface);
        hour_num_tv.setTypeface(typeface);
        min_num_tv.setTypeface(typeface);
        sec_num_tv.setTypeface(typeface);
    }

    /**
     * Redraws the preview title and one count per selected unit, then sets each count's end margin
     * from how many units are shown.
     */
    private void refreshTimeType4() {
        if (styleView == null) return;

        TextView tittle = styleView.findViewById(R.id.detail_tittle_tv);
        TextView year = styleView.findViewById(R.id.year_num_tv);
        TextView month = styleView.findViewById(R.id.month_num_tv);
        TextView day = styleView.findViewById(R.id.day_num_tv);
        TextView hour = styleView.findViewById(R.id.hour_num_tv);
        TextView min = styleView.findViewById(R.id.min_num_tv);
        TextView sec = styleView.findViewById(R.id.sec_num_tv);

        tittle.setText(mDjsInfo.title);

        TextView[] tvs = new TextView[]{year, month, day, hour, min, sec};
        int[] unitStr = {R.string.year, R.string.month, R.string.day, R.string.hour, R.string.minute, R.string.second};
        // times uses the same index order as the flags; absolute values are shown, so a date in
        // the past and one in the future display alike.
        int[] times = TimeUtils.getUnitTimes(mUnitBooleans, mDjsInfo.getStartDate());
        int charNumbers = 0;
        int textSize = 35;
        int intMargin = 8;
        int detailMargin = 5;
        for (int i = 0; i < 6; i++) {
            if (mUnitBooleans[i]) {
                int showNum = Math.abs(times[i]);
                tvs[i].setVisibility(View.VISIBLE);
                charNumbers++;
                // Several units: the number sits on the first line, at 35 sp and bold up to the
                // newline, with the unit name below; in English an "s" is added.
                String dateString = showNum + "\n" + mContext.getString(unitStr[i]);
                if (LanguageUtils.isEnglish(mContext)) {
                    dateString += "s"; //英文要加s
                }
                SpannableString spannableString = new SpannableString(dateString);
                spannableString.setSpan(new AbsoluteSizeSpan(DpiUtils.sp2px(textSize)), 0, dateString.indexOf(("\n")),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, dateString.indexOf(("\n")),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvs[i].setText(spannableString);
            } else {
                tvs[i].setVisibility(View.GONE);
            }
        }
        // Exactly one unit: the number and unit name share a single line, and the whole string is
        // 35 sp and bold.
        if (charNumbers == 1) {
            for (int i = 0; i < 6; i++) {
                if (tvs[i].getVisibility() == View.VISIBLE) {
                    String dateString = Math.abs(times[i]) + " " + mContext.getString(unitStr[i]);
                    if (LanguageUtils.isEnglish(mContext)) {
                        dateString += "s"; //英文要加s
                    }
                    SpannableString spannableString = new SpannableString(dateString);
                    spannableString.setSpan(new AbsoluteSizeSpan(DpiUtils.sp2px(textSize)), 0, dateString.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, dateString.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvs[i].setText(spannableString);
                    break;
                }
            }
        } else if (charNumbers == 0) {
            long seconds = Math.abs(TimeUtils.getMillisecondToSomeDay(mDjsInfo.getStartDate()) / 1000);
            tvs[5].setVisibility(View.VISIBLE);
            String dateString = seconds + " " + mContext.getString(unitStr[5]);
            if (LanguageUtils.isEnglish(mContext)) {
                dateString += "s"; //英文要加s
            }
            SpannableString spannableString = new SpannableString(dateString);
            spannableString.setSpan(new AbsoluteSizeSpan(DpiUtils.sp2px(textSize)), 0, dateString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, dateString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvs[5].setText(spannableString);
        }
        // End margin is 8 + 5 × (6 − units shown) dp: 3 units give 23 dp and 6 give 8 dp; with one
        // unit or none it is 0.
        detailMargin = intMargin + detailMargin * (6 - charNumbers);
        if (charNumbers == 1 || charNumbers == 0) {
            detailMargin = 0;
        }
        // Only the first five views get the margin; the seconds view is last in the row.
        for (int i = 0; i < 5; i++) {
            LinearLayout.LayoutParams margin = (LinearLayout.LayoutParams) tvs[i].getLayoutParams();
            margin.setMarginEnd(DpiUtils.dipTopx(detailMargin));
            tvs[i].setLayoutParams(margin);
        }
    }

    /**
     * 获取几个单位被选中了
     */
    private int getUnitNumber() {
        // Counts the selected unit flags; the checkbox listeners use this count to keep at least
        // one unit.
        int number = 0;
        for (int i = 0; i < mUnitBooleans.length; i++) {
            LogUtil.d("mUnitBooleans " + i+"="+mUnitBooleans[i]);
            if (mUnitBooleans[i]) {
                number++;
            }
        }
        LogUtil.d("选中个数="+number);
        return number;
    }

    /**
     * Unit tokens in flag order, used by getUnit to build the stored unit string.
     */
    String[] unitStrings = {"y", "m", "d", "h", "min", "s"};
    /**
     * 返回unit
     */
    private String getUnit() {
        // Joins the tokens of the set flags with "-": year, day and hour give "-y-d-h", which
        // becomes "y-d-h" once the first dash is cut. With no flag set, "" is returned.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mUnitBooleans.length; i++) {
            if (mUnitBooleans[i]) {
                builder.append("-").append(unitStrings[i]);
            }
        }
        if (TextUtils.isEmpty(builder.toString())) {
            LogUtil.i("unit=null");
            return "";
        }
        String substring = builder.substring(1);
        LogUtil.i("unit="+substring);
        return substring;
    }

    @Override
    public void hadChoiceSystemPic(String path) {
        super.hadChoiceSystemPic(path);
        // An image from the system picker moves the adapter's selection to index 0, becomes the
        // stored background and is loaded and blurred through setBgIv.
        mDsrEditVpAdapter.setSelectBgAdapter(0);
        mDjsInfo.detail_bg_id = path;
        setBgIv();
    }
}
