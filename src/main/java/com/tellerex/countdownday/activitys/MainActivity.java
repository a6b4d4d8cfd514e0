/*
 * Runs the app's main screen: a pager holding a countdown fragment and a clock fragment, switched
 * by a bottom radio group, with a side drawer that lists countdown entries and a banner ad
 * reloaded on every resume. Startup records first-run timestamps in shared preferences, seeds two
 * default entries on first launch, asks for notification permission after a delay, and starts
 * background helpers. Each incoming intent, whether the launch intent or one delivered later, goes
 * through checkIntent. It reads either a notification channel extra or a "widget" scheme URI whose
 * host and "action" parameter choose the tab and the screen to open. Event bus codes rebuild the
 * drawer list, open the drawer, offer an update, log ad clicks per page or post a notification.
 */
package com.tellerex.countdownday.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.tellerex.countdownday.Constants;
import com.tellerex.countdownday.MainApplication;
import com.tellerex.countdownday.MessageEvent;
import com.tellerex.countdownday.R;
import com.tellerex.countdownday.adapters.DjsListAdapter;
import com.tellerex.countdownday.adapters.ViewPagerFragmentAdapter;
import com.tellerex.countdownday.beans.BacklogBean;
import com.tellerex.countdownday.beans.DjsInfo;
import com.tellerex.countdownday.beans.TomatoClockBean;
import com.tellerex.countdownday.beans.WidgetModelBean;
import com.tellerex.countdownday.dialogs.AddNewBacklogDialog;
import com.tellerex.countdownday.dialogs.AddNewClassifyDialog;
import com.tellerex.countdownday.dialogs.AddNewClockDialog;
import com.tellerex.countdownday.dialogs.DeleteDialog;
import com.tellerex.countdownday.dialogs.NewVersionDialog;
import com.tellerex.countdownday.dialogs.PfDialog;
import com.tellerex.countdownday.fragments.DsrFragment;
import com.tellerex.countdownday.fragments.ClockFragment;
import com.tellerex.countdownday.manager.BacklogMgr;
import com.tellerex.countdownday.manager.DjsMg;
import com.tellerex.countdownday.manager.LocalDataMgr;
import com.tellerex.countdownday.manager.TomatoMgr;
import com.tellerex.countdownday.manager.WidgetMgr;
import com.tellerex.countdownday.services.TimerService;
import com.tellerex.countdownday.util.AppUtils;
import com.tellerex.countdownday.util.FirebaseEventUtils;
import com.tellerex.countdownday.util.LogUtil;
import com.tellerex.countdownday.util.NotificationUtil;
import com.tellerex.countdownday.util.SharedPreferencesUtil;
import com.tellerex.countdownday.util.TimeUtils;
import com.tellerex.countdownday.util.ToastUtils;
import com.tellerex.countdownday.util.ViewUtils;
import com.tellerex.countdownday.views.CustomScrollViewPager;
import com.tellerex.mylibrary.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 倒数日，番茄钟，待办
 * 主界面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Pager whose page 0 is DsrFragment and page 1 is ClockFragment; the radio group listener in
     * initView and onClick set its current item.
     */
    private CustomScrollViewPager mScrollViewPager;
    private RadioGroup mTabRg;
    /**
     * Kept so a tap on a drawer row can tell the countdown fragment which entry to select.
     */
    private DsrFragment mDsrFragment;

    private DrawerLayout mDrawerLayout;
    private AddNewClassifyDialog mAddNewClassifyDialog = null;

    private DjsListAdapter mListAdapter;
    /**
     * Backing list shared with the drawer adapter; refreshList clears and refills this same
     * instance, so the adapter sees new content without being handed a new list.
     */
    private ArrayList<DjsInfo> model_1_list = new ArrayList<>();
    private SwipeMenuListView mMenuListView;
    private FrameLayout mAdLayout;
    /**
     * Looked up lazily on the first resume and reused after that.
     */
    private AdView mAdView;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to the running instance is routed exactly like the launch intent, so
        // widget and notification taps also work while the screen is already open.
        checkIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the install-permission request is handled here; other request codes, such as 1022
        // from the add button, go to the base class alone.
        if (requestCode == AppUtils.INSTALL_PACKAGES_REQUEST_CODE) {
            // From Android O, installing a downloaded APK needs the user's install-unknown-apps
            // permission, so it is checked first; older versions install directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (MainApplication.getContext().getPackageManager().canRequestPackageInstalls()) {
                    AppUtils.installAPKAction(this);
                } else {
                    ToastUtils.showToast("未获得权限，无法安装最新版本");
                }
            } else {
                AppUtils.installAPKAction(this);
            }
        }

    }

    @Override
    public void setRootView() {
        // The battery-optimization exemption check needs API 23, so on older versions the flag in
        // Constants is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Constants.changeCanRunBackground(AppUtils.isIgnoringBatteryOptimizations(MainActivity.this));
        }


        setRootViewId(R.layout.activity_main);
        hideStatusView();

        // StartPlayTime is reset on every launch. FirstPlayTime is read back from preferences,
        // where 0 means it was never stored, so only the first launch saves the current time and
        // later launches keep that value.
        LocalDataMgr.getInstance().StartPlayTime = System.currentTimeMillis();
        LocalDataMgr.getInstance().FirstPlayTime = SharedPreferencesUtil.getLong("FirstPlayTime", 0);
        if (LocalDataMgr.getInstance().FirstPlayTime == 0) {
            LocalDataMgr.getInstance().FirstPlayTime = System.currentTimeMillis();
            SharedPreferencesUtil.putLong("FirstPlayTime", LocalDataMgr.getInstance().FirstPlayTime);
        }
        LogUtil.d("FirstPlayTime=" + LocalDataMgr.getInstance().FirstPlayTime);

        // Waits 2000 ms before checking notification permission and asks for it only when it is
        // missing.
        new Handler().postDelayed(() -> {
            if (!NotificationUtil.checkPermission(mContext)) {
                NotificationUtil.getPermission(mActivity);
            }
        }, 2000);

        // Starts the app service, registers the receiver and the network listener each time the
        // root view is set.
        AppUtils.startService(mContext);
        AppUtils.registerReceiver(mContext);
        MainApplication.addNetWorkListener();

    }


    @Override
    public void doSomethingOnStart() {

    }


    @Override
    public void doSomethingOnCreate() {

        FirebaseEventUtils.sendEvent("home");
        // Order matters: checkIntent uses mTabRg, which initView assigns, so the intent must be
        // routed after the views exist.
        initFirstInto();
        initView();
        checkIsShowCommentDialog();

        checkIntent(getIntent());
    }

    @Override
    public void doSomethingOnResume() {
        //banner 刷新
        if (mAdView == null) {
            mAdView = findViewById(R.id.adView);
        }
        // A fresh AdRequest is built on every resume, so the banner reloads each time the screen
        // returns to the foreground.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * 首次安装 添加默认倒数日
     */
    private void initFirstInto() {

        // Seeding runs only when LocalDataMgr reports a first entry into the app, so the default
        // entries are not added again on later launches.
        if (LocalDataMgr.getInstance().FirstInApp) {
            // Indices 0, 1 and 2 hold today's year, month and day; they fill the widget_* fields
            // of both default entries.
            int todayDate[] = TimeUtils.getNumberToadyDate();

            Map<String, Object> map = new HashMap<>();
            // The language string decides the seed set. The "zh" set gives both entries hour 9,
            // minute 0 and remindType 2, with the second dated 2021-02-12. The other set has no
            // hour or minute, uses remindType 1, and dates its second entry 2021-12-24 with isTop
            // 1.
            if (LocalDataMgr.getInstance().LANGUAGE.contains("zh")) {

                //中文用户
                map.put("title", getString(R.string.default_dsr_tittle_1));
                map.put("year", 2022);
                map.put("month", 1);
                map.put("date", 1);
                map.put("hour", 9);
                map.put("min", 0);
                map.put("widget_year", todayDate[0]);
                map.put("widget_month", todayDate[1]);
                map.put("widget_date", todayDate[2]);
                map.put("remindType", 2);
                map.put("repeatType", 1);
                map.put("isTop", 0);
                map.put("lastAlertTime", 0);
                map.put("defaultColor", "#82a8b0");
                map.put("textColor", "#ffffff");
                map.put("path", "");
                map.put("mipmap_id", -1);
                map.put("unit", "d-h-min-s");
                DjsMg.addDefaultDsr(MainActivity.this, map);

                Map<String, Object> map_1 = new HashMap<>();
                map_1.put("title", getString(R.string.default_dsr_tittle_2));
                map_1.put("year", 2021);
                map_1.put("month", 2);
                map_1.put("date", 12);
                map_1.put("hour", 9);
                map_1.put("min", 0);
                map_1.put("widget_year", todayDate[0]);
                map_1.put("widget_month", todayDate[1]);
                map_1.put("widget_date", todayDate[2]);
                map_1.put("remindType", 2);
                map_1.put("repeatType", 1);
                map_1.put("isTop", 0);
                map_1.put("lastAlertTime", 0);
                map_1.put("defaultColor", "#3f92ff");
                map_1.put("textColor", "#ffffff");
                map_1.put("path", "");
                map_1.put("mipmap_id", -1);
                map_1.put("unit", "d-h-min-s");
                DjsMg.addDefaultDsr(MainActivity.this, map_1);
            } else {
                //非中文用户

                map.put("title", getString(R.string.default_dsr_tittle_1));
                map.put("year", 2022);
                map.put("month", 1);
                map.put("date", 1);
                map.put("widget_year", todayDate[0]);
                map.put("widget_month", todayDate[1]);
                map.put("widget_date", todayDate[2]);
                map.put("remindType", 1);
                map.put("repeatType", 1);
                map.put("isTop", 0);
                map.put("lastAlertTime", 0);
                map.put("defaultColor", "#82a8b0");
                map.put("textColor", "#ffffff");
                map.put("path", "");
                map.put("mipmap_id", -1);
                map.put("unit", "d-h-min-s");
                DjsMg.addDefaultDsr(MainActivity.this, map);

                Map<String, Object> map_1 = new HashMap<>();
                map_1.put("title", getString(R.string.default_dsr_tittle_2));
                map_1.put("year", 2021);
                map_1.put("month", 12);
                map_1.put("date", 24);
                map_1.put("widget_year", todayDate[0]);
                map_1.put("widget_month", todayDate[1]);
                map_1.put("widget_date", todayDate[2]);
                map_1.put("remindType", 1);
                map_1.put("repeatType", 1);
                map_1.put("isTop", 1);
                map_1.put("lastAlertTime", 0);
                map_1.put("defaultColor", "#3f92ff");
                map_1.put("textColor", "#ffffff");
                map_1.put("path", "");
                map_1.put("mipmap_id", -1);
                map_1.put("unit", "d-h-min-s");
                DjsMg.addDefaultDsr(MainActivity.this, map_1);
            }
            // The manager's data is reloaded so the entries just added are in the list before a
            // top entry is picked.
            DjsMg.reGetData();

            // The first element of getDjsList(false) becomes the top entry.
            int topId = DjsMg.getDjsList(false).get(0).id;
            DjsMg.setTopId(topId);
        }
    }


    @Override
    public void eventBusCall(MessageEvent messageEvent) {
        switch (messageEvent.getCode()) {
            // Code 10 is also posted by the drawer's delete handler below, so a confirmed delete
            // leads back here and rebuilds the drawer list.
            case 10:
            case 20:
                initClassifyRv();
                break;

            case 11:
                FirebaseEventUtils.sendEvent("click_drawer");
                // Code 11 opens the left drawer and logs the click.
                mDrawerLayout.openDrawer(Gravity.LEFT);
                break;

            case 601:
                checkShowUpdateDialog();
                break;
            case 1001:
                // Code 1001 logs an ad-click event named after the pager's current index.
                if (mScrollViewPager.getCurrentItem() == 0) {
                    FirebaseEventUtils.sendEvent("native_click_dsr");
                } else if (mScrollViewPager.getCurrentItem() == 1) {
                    FirebaseEventUtils.sendEvent("native_click_tmt");
                } else if (mScrollViewPager.getCurrentItem() == 2) {
                    FirebaseEventUtils.sendEvent("native_click_todo");
                }
                break;

            case 900:

                // The payload is cast to a string map and read under the keys "tittle" and "body";
                // a null payload posts nothing.
                Map<String, String> data = (Map<String, String>) messageEvent.getData();
                if (data != null) {
                    String tittle = data.get("tittle");
                    String body = data.get("body");
                    // Each notification gets a random id.
                    NotificationUtil.sendNotification(tittle, body, NotificationUtil.getRandomId(), 4, true, true, null);
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // Taps that come too soon after the previous one are dropped before any tab switch.
        if (ViewUtils.isRepeatClick()) {
            return;
        }
        switch (v.getId()) {
            //底部导航按钮
            case R.id.dsr:
                // Unlike the radio group listener, these calls pass true, so the page change is
                // animated.
                mScrollViewPager.setCurrentItem(0, true);
                break;

            case R.id.wd:
                FirebaseEventUtils.sendEvent("click_mine");
                mScrollViewPager.setCurrentItem(1, true);
                break;
        }
    }

    private void initView() {
        // The ad container starts hidden; the banner loaded on resume lives in the separate
        // adView.
        mAdLayout = findViewById(R.id.ad_fl);
        mAdLayout.setVisibility(View.GONE);
        mScrollViewPager = findViewById(R.id.content_vp);
        mScrollViewPager.setScroll(false);
        ViewPagerFragmentAdapter fragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        fragmentAdapter.addFragment(mDsrFragment = new DsrFragment());
        fragmentAdapter.addFragment(new ClockFragment());

        mScrollViewPager.setAdapter(fragmentAdapter);
        // A limit of 2 covers both pages, so neither fragment is torn down when the user switches
        // tabs.
        mScrollViewPager.setOffscreenPageLimit(2);
        mTabRg = findViewById(R.id.bottom_rg);
        mTabRg.setOnCheckedChangeListener((radioGroup, checkedId) -> {

            switch (checkedId) {
                case R.id.dsr:
                    FirebaseEventUtils.sendEvent("click_home_dsr");
                    mScrollViewPager.setCurrentItem(0);
                    break;

                case R.id.wd:
                    FirebaseEventUtils.sendEvent("click_home_wd");
                    mScrollViewPager.setCurrentItem(1);
                    break;

            }
        });
        // The listener is attached before this check, so checking the first radio button also
        // selects page 0 and logs click_home_dsr at startup.
        mTabRg.check(mTabRg.getChildAt(0).getId());

        mDrawerLayout = findViewById(R.id.drawer_layout);

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
            }

            // Closing the drawer always turns off the adapter's delete mode, so the next open
            // starts in normal view.
            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                mListAdapter.setShowDelete(false);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        findViewById(R.id.add).setOnClickListener(view -> {
            // Opens the add screen with request code 1022; onActivityResult here does nothing
            // special with that code.
            startActivityForResult(new Intent(mContext, NewAddDsrActivity.class), 1022);
        });


        AppUtils.setStatusBarHeight(findViewById(R.id.custom_status_view_2));
        findViewById(R.id.left_layout).setOnClickListener(view -> {
            //屏蔽事件穿透
        });

        initClassifyRv();


        // Each tap flips the drawer list between normal and delete mode.
        findViewById(R.id.edit_classify_ll).setOnClickListener(view -> {
            FirebaseEventUtils.sendEvent("click_drawer_edit");
            mListAdapter.setShowDelete(!mListAdapter.isShowDelete());
        });

        findViewById(R.id.add_classify_ll).setOnClickListener(view -> {
            FirebaseEventUtils.sendEvent("click_drawer_add");
            startActivity(new Intent(mContext, NewAddDsrActivity.class));
        });
    }


    private void checkIntent(Intent intent) {

        // A null intent is ignored; without a data URI, only the "channelId" extra is read, and -1
        // means it is absent.
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        String action = "";
        String id = "";

        if (uri == null) {
            int channelId = intent.getIntExtra("channelId", -1);
            if (channelId != -1) {
                // The notification whose id equals the channel extra is cancelled before anything
                // else.
                NotificationUtil.cancelNotification(channelId);
                // Channel 123 switches to the second tab and opens TimerActivity with time_is_up
                // set. The timer extra is null when no TimerService instance exists.
                if (channelId == 123) {
                    mTabRg.check(mTabRg.getChildAt(1).getId());
                    Intent intent_2 = new Intent(mContext, TimerActivity.class);
                    intent_2.putExtra("timer", TimerService.getInstance() == null ? null : TimerService.getInstance().getTimerBean());
                    intent_2.putExtra("time_is_up", true);
                    startActivity(intent_2);
                }
            }


        } else {
            LogUtil.d("uri:" + uri);

            String scheme = uri.getScheme();
            String host = uri.getHost();
            if ("widget".equals(scheme)) {
                if ("tmt".equals(host)) {
                    mTabRg.check(mTabRg.getChildAt(1).getId());
                    action = uri.getQueryParameter("action");
                    // add_tmt opens the new-clock dialog on top of the second tab without starting
                    // another activity.
                    if ("add_tmt".equals(action)) {

                        new AddNewClockDialog().show(getSupportFragmentManager());
                    } else if ("start_tmt".equals(action)) {
                        id = uri.getQueryParameter("curr");
                        // A missing "curr" or an empty tomato list skips the launch entirely.
                        if (!TextUtils.isEmpty(id) && !TomatoMgr.getInstance().getTomatoClockBeans().isEmpty()) {
                            TomatoClockBean bean = TomatoMgr.getInstance().getTomatoClockBeans().get(Integer.parseInt(id));
                            Intent intent_2 = new Intent(MainActivity.this, TomatoActivity.class);
                            intent_2.putExtra("bean", bean);
                            startActivity(intent_2);
                        }
                    } else if ("edit_tmt".equals(action)) {
                        id = uri.getQueryParameter("curr");
                        if (!TextUtils.isEmpty(id) && !TomatoMgr.getInstance().getTomatoClockBeans().isEmpty()) {
                            TomatoClockBean bean = TomatoMgr.getInstance().getTomatoClockBeans().get(Integer.parseInt(id));
                            Intent intent_2 = new Intent(MainActivity.this, EditTomatoActivity.class);
                            intent_2.putExtra("bean", bean);
                            startActivity(intent_2);
                        }
                    } else if ("show_timer".equals(action)) {

                        // show_timer opens the timer screen in the same way as the channel-123
                        // notification path.
                        Intent intent_2 = new Intent(mContext, TimerActivity.class);
                        intent_2.putExtra("timer", TimerService.getInstance() == null ? null : TimerService.getInstance().getTimerBean());
                        intent_2.putExtra("time_is_up", true);
                        startActivity(intent_2);
                    }

                } else if ("todo".equals(host)) {
                    mTabRg.check(mTabRg.getChildAt(1).getId());
                    action = uri.getQueryParameter("action");
                    if ("add_todo".equals(action)) {

                        new AddNewBacklogDialog().show(getSupportFragmentManager());
                    } else if ("edit_todo".equals(action)) {
                        id = uri.getQueryParameter("curr");
                        // "curr" indexes the ranked backlog list from BacklogMgr, and that bean is
                        // passed on to the edit screen.
                        if (!TextUtils.isEmpty(id) && !BacklogMgr.getInstance().getRankBacklogBeans().isEmpty()) {
                            BacklogBean bean = BacklogMgr.getInstance().getRankBacklogBeans().get(Integer.parseInt(id));
                            Intent intent_2 = new Intent(MainActivity.this, EditBacklogActivity.class);
                            intent_2.putExtra("bean", bean);
                            startActivity(intent_2);
                        }
                    }
                } else if ("dsr".equals(host)) {

                    // The dsr host selects the first tab before acting.
                    mTabRg.check(mTabRg.getChildAt(0).getId());
                    action = uri.getQueryParameter("action");
                    if ("show_dsr".equals(action)) {
                        id = uri.getQueryParameter("curr");
                        if (!TextUtils.isEmpty(id)) {
                            Intent intent_2 = new Intent(MainActivity.this, DetailActivity.class);
                            // For show_dsr, the parsed "curr" number goes to DetailActivity as is;
                            // it is not looked up here.
                            intent_2.putExtra("curr", Integer.parseInt(id));
                            startActivity(intent_2);
                        }
                    } else if ("add_dsr".equals(action)) {
                        startActivity(new Intent(MainActivity.this, NewAddDsrActivity.class));
                    } else if ("choice_2x2_dsr".equals(action)) {
                        // choice_2x2_dsr passes the widget's id to the 2x2 countdown choice
                        // screen.
                        int widget_id = Integer.parseInt(uri.getQueryParameter("widget_id"));
                        Intent intent_2 = new Intent(MainActivity.this, Widget2x2DsrChoiceActivity.class);
                        intent_2.putExtra("widget_id", widget_id);
                        startActivity(intent_2);
                    } else if ("set_2x2_dsr".equals(action)) {
                        int widget_id = Integer.parseInt(uri.getQueryParameter("widget_id"));
                        // A widget_id of 0, or an id with no stored 2x2 widget model, returns
                        // without opening the style screen.
                        if (widget_id == 0) {
                            return;
                        }
                        Intent intent_2 = new Intent(MainActivity.this, Widget2x2DsrStyleActivity.class);
                        WidgetModelBean model_2x2 = WidgetMgr.getInstance().getWidget2x2InfoById(widget_id);
                        if (model_2x2 == null) {
                            return;
                        }
                        intent_2.putExtra("widget_info", model_2x2);
                        intent_2.putExtra("widget_id", widget_id);
                        startActivity(intent_2);
                    }

                }
            }
        }
    }

    /**
     * 检查是否应该显示评论弹窗，每次打开APP必须检查
     */
    private void checkIsShowCommentDialog() {
        // A stored 0 means this is the first run, so the current time is saved and no dialog is
        // shown. On later runs the rating dialog appears once, only if that first date is not
        // today. The shown flag is saved before the dialog opens. Example: first opened on Monday
        // and reopened Monday gives no dialog; reopened Tuesday shows it once.
        long firstIntoDate = SharedPreferencesUtil.getLong("first_into_date", 0);
        if (firstIntoDate == 0) {
            SharedPreferencesUtil.putLong("first_into_date", System.currentTimeMillis());
        } else {
            boolean isFirstInto = TimeUtils.isToday(firstIntoDate);
            boolean hadShowCommentDialog = SharedPreferencesUtil.getBoolean("had_show_comment_dialog", false);
            if (!isFirstInto && !hadShowCommentDialog) {
                SharedPreferencesUtil.putBoolean("had_show_comment_dialog", true);
                PfDialog.newInstance().show(getSupportFragmentManager());
            }
        }
    }


    private void checkShowUpdateDialog() {
        LogUtil.d("检查更新");
        // The update dialog needs a stored check result that succeeded and carries data, and a
        // remote app_version above the local version code. Example: remote 12 against local 11
        // shows it; 11 against 11 does not.
        if (Constants.sCheckUpdateBean != null && Constants.sCheckUpdateBean.isIs_success() && Constants.sCheckUpdateBean.getData() != null) {
            LogUtil.d("检查更新:" + AppUtils.getVersionCode(mContext));
            LogUtil.d("检查更新:" + Constants.sCheckUpdateBean.toString());
            if (Constants.sCheckUpdateBean.getData().getApp_version() > AppUtils.getVersionCode(mContext)) {
                NewVersionDialog newVersionDialog = NewVersionDialog.newInstance();
                newVersionDialog.show(getSupportFragmentManager());
            }
        }
    }


    private void initClassifyRv() {

        // Every call rebuilds the click listener and the adapter, but on the same model_1_list,
        // then refills it through refreshList.
        mMenuListView = findViewById(R.id.djs_list);
        // A drawer tap closes the drawer and passes the row position straight to
        // DsrFragment.selectIndex.
        mMenuListView.setOnItemClickListener((parent, itemView, position, id) -> {
            mDrawerLayout.closeDrawers();
            mDsrFragment.selectIndex(position);
        });


        mListAdapter = new DjsListAdapter(mContext, model_1_list);
        // Deleting asks for confirmation first. On confirm, the row leaves the adapter, the entry
        // is removed by id, and code 10 is posted so eventBusCall rebuilds the list.
        mListAdapter.setOnDeleteListener((position, info) -> {
            FirebaseEventUtils.sendEvent("click_drawer_delete");
            DeleteDialog deleteDialog = new DeleteDialog();
            deleteDialog.setOnDeleteListener(() -> {
                mListAdapter.remove(position);
                DjsMg.deleteInfoById(info.id);
                EventBus.getDefault().post(new MessageEvent(10));
            });
            deleteDialog.show(getSupportFragmentManager());
        });
        mListAdapter.setParentLv(mMenuListView);
        mMenuListView.setTypeDrs(true);
        mMenuListView.setAdapter(mListAdapter);

        refreshList();
    }


    /**
     * 更新数据
     */
    private void refreshList() {

        // Both adapter flags are cleared on every refresh, before the new data is loaded.
        mListAdapter.setShowFreeItem(false);
        mListAdapter.setHadOtherItem(false);

        model_1_list.clear();
        // The list is refilled from DjsMg.getDjsListWithTop.
        model_1_list.addAll(DjsMg.getDjsListWithTop());
        LogUtil.d("dsr数据更新 model_1_list.size=" + model_1_list.size());
        mListAdapter.refreshData();

        //数据为空的情况，隐藏列表
        mMenuListView.setVisibility(model_1_list.isEmpty() ? View.GONE : View.VISIBLE);
    }


    @Override
    public void onBackPressed() {
        // Back launches the home screen through a MAIN/HOME intent instead of calling super, so
        // this activity is not finished and keeps its state.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startActivity(startMain);
        //直接返回桌面，不在使用返回按钮关闭应用
    }

    @Override
    public void hadChoiceSystemPic(String absolutePath) {
        super.hadChoiceSystemPic(absolutePath);
        mAddNewClassifyDialog.setClassify_mipmap_path(absolutePath);
    }
}
