/*
 * Shows the tomato-clock list together with a stopwatch tile, a timer tile and the VIP and support
 * entries, and builds all of these views only once, on the first onVisible call. Bus events keep
 * the screen current: 801 and 802 update the timer and stopwatch text, 804 adds a new bean, 805
 * and 700 reload the list from TomatoMgr, and 9999 toggles the VIP entry. mBeanList is handed to
 * TomatoLvAdapter when the adapter is built, so refreshList refills that same instance in place
 * instead of replacing it. While the list scrolls, hideAddIv and showAddIv slide the add button
 * off the right edge and back, and they share lObjectAnimator and isHide.
 */
package com.tellerex.countdownday.fragments;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellerex.countdownday.MessageEvent;
import com.tellerex.countdownday.R;
import com.tellerex.countdownday.activitys.EditTomatoActivity;
import com.tellerex.countdownday.activitys.KfActivity;
import com.tellerex.countdownday.activitys.SecondActivity;
import com.tellerex.countdownday.activitys.TimerActivity;
import com.tellerex.countdownday.activitys.YearVipActivity;
import com.tellerex.countdownday.adapters.TomatoLvAdapter;
import com.tellerex.countdownday.beans.TomatoClockBean;
import com.tellerex.countdownday.dialogs.AddNewClockDialog;
import com.tellerex.countdownday.manager.LocalDataMgr;
import com.tellerex.countdownday.manager.TomatoMgr;
import com.tellerex.countdownday.services.TimerService;
import com.tellerex.countdownday.util.AppUtils;
import com.tellerex.countdownday.util.DpiUtils;
import com.tellerex.countdownday.util.FirebaseEventUtils;
import com.tellerex.countdownday.util.SharedPreferencesUtil;
import com.tellerex.countdownday.util.TimeUtils;
import com.tellerex.countdownday.util.ToastUtils;
import com.tellerex.countdownday.views.AutoScrollTextSwitcher;
import com.tellerex.mylibrary.SwipeMenuCreator;
import com.tellerex.mylibrary.SwipeMenuItem;
import com.tellerex.mylibrary.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClockFragment extends BaseFragment {


    private ImageView addIv;
    private TextView secondTimeTv;
    private TextView timerNameTv, timerTimeTv;

    @Override
    public void eventBusCall(MessageEvent event) {


        // Code 801 carries a map with "time" and "name" for the timer tile. A null payload resets
        // the tile to zero and to the default timer label.
        if (event.getCode() == 801) {
            @SuppressWarnings("unchecked")
            Map<String, Object> data = (Map<String, Object>) event.getData();
            if (data != null) {
                long time = (Long) data.get("time");
                // The text views are assigned only in refreshUI, so an event that arrives before
                // the first show finds them null and is skipped.
                if (timerTimeTv != null)
                    timerTimeTv.setText(TimeUtils.getTimerString(time));
                String name = (String) data.get("name");
                if (timerNameTv != null && name != null)
                    timerNameTv.setText(name);
            } else {
                if (timerTimeTv != null)
                    timerTimeTv.setText(TimeUtils.getTimerString(0L));
                if (timerNameTv != null)
                    timerNameTv.setText(getString(R.string.timer));
            }

        } else if (event.getCode() == 802) {
            long time = (Long) event.getData();
            if (secondTimeTv != null)
                secondTimeTv.setText(TimeUtils.getSecondTimeString(time));

        } else if (event.getCode() == 804) {
            TomatoClockBean tomatoClockBean = (TomatoClockBean) event.getData();
            // The bean is stored in TomatoMgr even before the adapter exists, so the refreshList
            // call at the end of refreshUI still picks it up later.
            TomatoMgr.getInstance().addNewBean(tomatoClockBean);
            if (tomatoClockBean != null && mTomatoLvAdapter != null) {
                // The bean is inserted at index 0 so it appears at the top without a full reload
                // from the manager.
                mBeanList.add(0, tomatoClockBean);
                mTomatoLvAdapter.notifyDataSetChanged();
            }
        } else if (event.getCode() == 805) {
            refreshList();
        } else if (event.getCode() == 700) {
            refreshList();
        } else if (event.getCode() == 9999) {
            refreshVipUi();
        }

    }

    private void refreshVipUi() {
        // The VIP entry is hidden for VIP users and shown for everyone else. The same call runs
        // again on event 9999.
        rootView.findViewById(R.id.vip).setVisibility(LocalDataMgr.getInstance().IsVip ? View.GONE : View.VISIBLE);
    }

    /**
     * Runs once, from the first onVisible call. It finds every view, wires the listeners, builds
     * the adapter and then loads the list.
     */
    private void refreshUI() {
        AppUtils.setStatusBarHeight(rootView.findViewById(R.id.custom_status_view));
        refreshVipUi();
        rootView.findViewById(R.id.vip).setOnClickListener((v) -> {
            if (!LocalDataMgr.getInstance().IsVip)
                startActivity(new Intent(getReferenceActivity(), YearVipActivity.class));
            else ToastUtils.showToast(getString(R.string.is_vip));
        });

        rootView.findViewById(R.id.kf).setOnClickListener((v) -> {
            startActivity(new Intent(getSoftReferenceContext(), KfActivity.class));
        });


        addIv = rootView.findViewById(R.id.add_clock);

        addIv.setOnClickListener(v -> showAddTomatoDialog());

        AutoScrollTextSwitcher switcher = rootView.findViewById(R.id.auto_scroll_ts);

        switcher.setText(getContext().getString(R.string.tomato_tips));
        switcher.startAutoScroll();


        rootView.findViewById(R.id.close).setOnClickListener((v) -> {
            rootView.findViewById(R.id.tips_layout).setVisibility(View.GONE);
        });



        // The tips bar shows when the preference is missing, because the default is true. The
        // close button above only hides the view.
        if (SharedPreferencesUtil.getBoolean("show_tips_tomato", true)) {
            rootView.findViewById(R.id.tips_layout).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.tips_layout).setVisibility(View.GONE);
        }

        secondTimeTv = rootView.findViewById(R.id.second_time_tv);
        rootView.findViewById(R.id.second_rl).setOnClickListener((v) -> {
            startActivity(new Intent(getReferenceActivity(), SecondActivity.class));
            FirebaseEventUtils.sendEvent("click_mb");
        });

        timerNameTv = rootView.findViewById(R.id.timer_name_tv);
        timerTimeTv = rootView.findViewById(R.id.timer_time_tv);
        rootView.findViewById(R.id.timer_rl).setOnClickListener((v) -> {
            Intent intent = new Intent(getReferenceActivity(), TimerActivity.class);
            intent.putExtra("timer", TimerService.getInstance().getTimerBean());
            startActivity(intent);
            FirebaseEventUtils.sendEvent("click_jsq");
        });

        tomatoClockRv = rootView.findViewById(R.id.tomato_clock_rv);
        // Each row gets two swipe items in a fixed order, and that order sets the indices the
        // click listener below tests: 0 for edit and 1 for delete.
        SwipeMenuCreator creator = menu -> {

            SwipeMenuItem editItem = new SwipeMenuItem(getSoftReferenceContext());
            editItem.setBackground(R.drawable.yellow_corner_bg);
            editItem.setWidth(DpiUtils.dipTopx(50));
            editItem.setTitle(getString(R.string.edit));
            editItem.setTitleSize(14);
            editItem.setTitleColor(Color.WHITE);
            menu.addMenuItem(editItem);
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    getSoftReferenceContext());
            deleteItem.setBackground(R.drawable.red_corner_bg);
            deleteItem.setWidth(DpiUtils.dipTopx(50));
            deleteItem.setTitle(getString(R.string.delete));
            deleteItem.setTitleSize(14);
            deleteItem.setTitleColor(Color.WHITE);
            menu.addMenuItem(deleteItem);
        };
        tomatoClockRv.setMenuCreator(creator);
        tomatoClockRv.setOnMenuItemClickListener(
                (position, menu, index) -> {
                    if (index == 0) {

                        Intent intent = new Intent(getReferenceActivity(), EditTomatoActivity.class);
                        // The adapter resolves the list position to its bean before that bean is
                        // passed to the edit screen.
                        intent.putExtra("bean", mTomatoLvAdapter.getRealItemData(position));
                        getReferenceActivity().startActivity(intent);

                    } else if (index == 1) {

                        // After the manager deletes the bean, the whole list is reloaded from
                        // TomatoMgr rather than the row being removed locally.
                        TomatoMgr.getInstance().deleteBean(mTomatoLvAdapter.getRealItemData(position));
                        refreshList();
                    }
                    return false;
                });

        // Slide the add button out while the list scrolls, back in when it stops
        tomatoClockRv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The isHide test starts an animation only on a real change of state. For example,
                // TOUCH_SCROLL followed by FLING are both non-idle, so only the first of them
                // calls hideAddIv.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && !isHide) {
                    hideAddIv();
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && isHide) {
                    showAddIv();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });



        // Creating the adapter makes mTomatoLvAdapter non-null, which turns on refreshList and the
        // list update for event 804.
        mTomatoLvAdapter = new TomatoLvAdapter(getContext(), mBeanList);

        tomatoClockRv.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(getReferenceActivity(), EditTomatoActivity.class);
            // A row tap maps the position through getRealPosition into mBeanList, while the swipe
            // menu uses getRealItemData.
            intent.putExtra("bean", mBeanList.get(mTomatoLvAdapter.getRealPosition(position)));
            getReferenceActivity().startActivity(intent);
        });
        tomatoClockRv.setTypeDrs(false);
        tomatoClockRv.setAdapter(mTomatoLvAdapter);

        refreshList();
    }

    private void showAddTomatoDialog() {
        FirebaseEventUtils.sendEvent("click_add_tomato");
        new AddNewClockDialog().show(getFragmentManager());
    }

    private SwipeMenuListView tomatoClockRv;
    private TomatoLvAdapter mTomatoLvAdapter;
    private List<TomatoClockBean> mBeanList = new ArrayList<>();

    /**
     * A single animator is shared by both directions, so starting one direction cancels the other
     * one midway.
     */
    ObjectAnimator lObjectAnimator;
    /**
     * Holds the direction last requested, not whether the animation has finished.
     */
    boolean isHide = false;

    private void hideAddIv() {
        isHide = true;
        if (null != lObjectAnimator) {
            lObjectAnimator.cancel();
        }

        // The animation starts from the current translationX, so reversing partway through
        // continues smoothly instead of jumping.
        lObjectAnimator = ObjectAnimator.ofFloat(addIv, "translationX", addIv.getTranslationX(),
                DpiUtils.dipTopx(67));
        // The 300 ms span is scaled by the distance still left to 67dp. For example, if the button
        // is already 33.5dp out, the remaining half takes 150 ms.
        lObjectAnimator.setDuration((long) ((DpiUtils.dipTopx(67) - addIv.getTranslationX()) / DpiUtils.dipTopx(67) * 300));
        lObjectAnimator.start();

    }

    private void showAddIv() {
        isHide = false;
        if (null != lObjectAnimator) {
            lObjectAnimator.cancel();
        }

        lObjectAnimator = ObjectAnimator.ofFloat(addIv, "translationX", addIv.getTranslationX(),
                0);
        // The duration is proportional to the current offset: 300 ms from the fully hidden 67dp,
        // and 0 ms if the button is already at 0.
        lObjectAnimator.setDuration((long) (addIv.getTranslationX() / DpiUtils.dipTopx(67) * 300));
        lObjectAnimator.start();

    }

    /**
     * Does nothing until refreshUI has built the adapter. After that it replaces the contents of
     * mBeanList with the manager's list and tells the adapter to refresh.
     */
    private void refreshList() {
        if (mTomatoLvAdapter != null) {
            mBeanList.clear();
            mBeanList.addAll(TomatoMgr.getInstance().getTomatoClockBeans());
            mTomatoLvAdapter.refreshData();
        }
    }

    private boolean firstShow = true;

    @Override
    protected void onVisible() {
        // Reapplied on every show because DsrFragment passes false for the same setting.
        AppUtils.setStatusBarMode(getReferenceActivity(),true);
        if (firstShow) {
            refreshUI();
            firstShow = false;
        }
    }

    @Override
    protected void initAllViews() {

    }

    @Override
    protected void onHide() {

    }

    @Override
    protected int setContentViewId() {
        return R.layout.fragment_clock;
    }

}
