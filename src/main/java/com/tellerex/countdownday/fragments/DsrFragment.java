/*
 * Pages through the countdown entries from DjsMg.getDjsListWithTop, one DetailFragment per entry,
 * with a "page/total" indicator above them. A tap that does not move opens NewAddDsrActivity for
 * the current entry. refreshUI runs once, on the first onVisible call, and wires the pager through
 * initMode2. resetModel2Vp rebuilds the list and the adapter, and runs from refreshUI and on bus
 * codes 10 and 401. Code 9999 posts mRunnable, which runs the reminder and overtime checks of
 * BacklogMgr and DjsMg. onVisible consumes the shouldGotoAddEdit flag by calling skipToEdit, which
 * applies the free-user limit on entries.
 */
package com.tellerex.countdownday.fragments;

import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewConfigurationCompat;
import androidx.viewpager.widget.ViewPager;

import com.tellerex.countdownday.MessageEvent;
import com.tellerex.countdownday.R;
import com.tellerex.countdownday.activitys.NewAddDsrActivity;
import com.tellerex.countdownday.adapters.ViewPagerFragmentAdapter;
import com.tellerex.countdownday.beans.DjsInfo;
import com.tellerex.countdownday.dialogs.Vip2Dialog;
import com.tellerex.countdownday.manager.BacklogMgr;
import com.tellerex.countdownday.manager.DjsMg;
import com.tellerex.countdownday.manager.LocalDataMgr;
import com.tellerex.countdownday.util.AppUtils;
import com.tellerex.countdownday.util.FirebaseEventUtils;
import com.tellerex.countdownday.util.LogUtil;
import com.tellerex.countdownday.util.SharedPreferencesUtil;
import com.tellerex.countdownday.util.StatusBarCompat;
import com.tellerex.countdownday.util.ToastUtils;
import com.tellerex.countdownday.views.CustomScrollViewPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DsrFragment extends BaseFragment {
    private TextView indicator;
    private ArrayList<DjsInfo> model_2_list = new ArrayList<>();
    private ViewPagerFragmentAdapter mPagerAdapter;
    /**
     * Handler() binds to the looper of the thread that constructs the fragment. Posting mRunnable
     * defers the checks to a later turn of that loop.
     */
    Handler mHandler = new Handler();
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            BacklogMgr.getInstance().checkIsRing();
            BacklogMgr.getInstance().checkIsOverTime();
            DjsMg.checkAllDjsAlert();
            DjsMg.checkAllDjsIsOvertime();
        }
    };
    private int mTouchSlop;

    @Override
    public void eventBusCall(MessageEvent event) {
        if (event.getCode() == 9999) {
            mHandler.post(mRunnable);
        } else if (event.getCode() == 10) {

            // The payload is an optional page index that defaults to 0. The rebuild resets the
            // pager to page 0 before moving to the requested page.
            int index = 0;
            if (event.getData() != null) index = (int) event.getData();

            resetModel2Vp();
            model_2_vp.setCurrentItem(index);
        } else if (event.getCode() == 700) {
            setModel2VipLayout();
        } else if (event.getCode() == 401) {
            resetModel2Vp();
        }
    }

    private void refreshUI() {


        vp_model_view = rootView.findViewById(R.id.vp_model);

        ImageView left = rootView.findViewById(R.id.left);
        // The cast requires the parent of the left button to be a RelativeLayout. The top margin
        // pushes the button below the status bar.
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) left.getLayoutParams();

        relativeParams.topMargin = StatusBarCompat.getStatusBarHeight(getContext());
        left.setLayoutParams(relativeParams);

        left.setOnClickListener((v) -> {
            EventBus.getDefault().post(new MessageEvent(11));
        });


        initMode2();

        // With no entries, the pager setup, the status-bar change and showing vp_model are all
        // skipped. The listeners from initMode2 are already in place by then.
        if (DjsMg.getDjsListWithTop().isEmpty()) {
            return;
        }


        resetModel2Vp();
        AppUtils.setStatusBarMode(getLifecycleActivity(), false);
        vp_model_view.setVisibility(View.VISIBLE);
        setModel2VipLayout();

    }

    private CustomScrollViewPager model_2_vp;
    private View vp_model_view;

    private void initMode2() {
        indicator = rootView.findViewById(R.id.indicator);
        model_2_vp = rootView.findViewById(R.id.detail_vp);
        model_2_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The indicator counts from 1, so page 0 of 5 shows "1/5".
                indicator.setText((position + 1) + "/" + model_2_list.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // The paging touch slop is measured in pixels and scaled for the device.
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(getContext()));
        // Treat a touch that never moved past the slop horizontally as a tap on the current page
        model_2_vp.setOnTouchListener(new View.OnTouchListener() {
            // touchFlag 0 marks a possible tap and -1 marks a drag. Each move is measured from the
            // ACTION_DOWN point, so returning near the start sets the flag back to 0.
            int touchFlag = 0;
            float x = 0;
            float y = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchFlag = 0;
                        x = event.getX();
                        y = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        float dx = Math.abs(event.getX() - x);
                        float dy = Math.abs(event.getY() - y);

                        // With a slop of 16, a move of dx=3 and dy=1 stays a tap. A move of dx=2
                        // and dy=5 counts as a drag because the vertical distance dominates.
                        if (dx < mTouchSlop && dx >= dy)
                            touchFlag = 0;
                        else
                            touchFlag = -1;
                        break;
                    case MotionEvent.ACTION_UP:

                        if (touchFlag == 0) {
                            int realPos = model_2_vp.getCurrentItem();
                            FirebaseEventUtils.sendEvent("home_click");
                            // The entry under the current page opens with request code 1010, for
                            // the host activity's result handling.
                            getReferenceActivity().startActivityForResult(new Intent(getSoftReferenceContext(), NewAddDsrActivity.class)
                                    .putExtra("djs_info", model_2_list.get(realPos)), 1010);
                        }
                        break;
                }
                // Returning false lets the ViewPager still receive the event, so swiping keeps
                // working.
                return false;
            }
        });
    }

    /**
     * Rebuilds everything each time: the list is reloaded, a new adapter is created and a new
     * DetailFragment is made for each entry.
     */
    private void resetModel2Vp() {
        model_2_list.clear();
        model_2_list.addAll(DjsMg.getDjsListWithTop());
        if (model_2_list.isEmpty()) {
            rootView.findViewById(R.id.empty_tv).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.empty_tv).setVisibility(View.GONE);

            mPagerAdapter = new ViewPagerFragmentAdapter(getChildFragmentManager());

            for (DjsInfo info : model_2_list) {
                DetailFragment dF = new DetailFragment();
                dF.setDjsInfo(info);
                mPagerAdapter.addFragment(dF);
            }
            // Setting the offscreen limit to the list size keeps every page's fragment alive
            // instead of recreating it while paging.
            model_2_vp.setOffscreenPageLimit(model_2_list.size());
            model_2_vp.setAdapter(mPagerAdapter);
            model_2_vp.setCurrentItem(0);
            indicator.setText("1" + "/" + model_2_list.size());
        }
        rootView.findViewById(R.id.vp_model).setVisibility(model_2_list.isEmpty() ? View.GONE : View.VISIBLE);
    }


    private boolean firstShow = true;
    private boolean shouldGotoAddEdit = false;


    @Override
    protected void initAllViews() {

    }

    @Override
    protected void onHide() {

    }

    @Override
    protected void onVisible() {
        LogUtil.i("倒数日显示");

        AppUtils.setStatusBarMode(getReferenceActivity(), false);
        if (firstShow) {
            refreshUI();
            firstShow = false;
        }
        LogUtil.d("dsr 展示");
        if (shouldGotoAddEdit) {
            shouldGotoAddEdit = false;
            skipToEdit();
        }
    }

    private void skipToEdit() {
        FirebaseEventUtils.sendEvent(FirebaseEventUtils.CLICK_ADD_EVENT_BTN);
        // VIP users can always add. Free users are blocked once getDjsList(false) holds 8 or more
        // entries, in which case a toast and Vip2Dialog are shown.
        if (LocalDataMgr.getInstance().IsVip) {
            Intent intent = new Intent(getReferenceActivity(), NewAddDsrActivity.class);
            getReferenceActivity().startActivityForResult(intent, 1022);
        } else {

            if (DjsMg.getDjsList(false).size() >= 8) {
                //土司
                ToastUtils.showLongToast(getString(R.string.not_event_number));
                Vip2Dialog.newInstance(R.string.free_tips_2).show(getChildFragmentManager());
            } else {
                Intent intent = new Intent(getReferenceActivity(), NewAddDsrActivity.class);
                getReferenceActivity().startActivityForResult(intent, 1022);
            }
        }
        // The counter goes up and is saved on every attempt, whether or not the add screen opened.
        LocalDataMgr.getInstance().TodayClickAddDsrTimes++;
        SharedPreferencesUtil.putInt("TodayClickAddDsrTimes", LocalDataMgr.getInstance().TodayClickAddDsrTimes);
    }


    @Override
    protected int setContentViewId() {
        return R.layout.fragment_dsr;
    }

    public void selectIndex(int curPosition) {
        // The change is ignored if the pager or its adapter is missing or the index is past the
        // end. For example, with 3 pages, selectIndex(3) does nothing.
        if (model_2_vp != null && model_2_vp.getAdapter() != null && model_2_vp.getAdapter().getCount() > curPosition) {
            model_2_vp.setCurrentItem(curPosition);
        }
    }


    private void setModel2VipLayout() {
    }


}
