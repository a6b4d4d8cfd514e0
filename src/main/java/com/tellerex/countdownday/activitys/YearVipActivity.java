/*
 * Shows the yearly VIP purchase, and is the base of MonthVipActivity, which overrides getTitleId
 * and getProductId. The buy button starts a BillingClient purchase of getProductId(). A paid
 * result sets the VIP flag in LocalDataMgr and in shared preferences, posts code 700 and closes;
 * an unpaid one only shows a toast.
 */
package com.tellerex.countdownday.activitys;

import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.tellerex.countdownday.MessageEvent;
import com.tellerex.countdownday.R;
import com.tellerex.countdownday.manager.LocalDataMgr;
import com.tellerex.countdownday.util.SharedPreferencesUtil;
import com.tellerex.countdownday.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Buys the yearly VIP. Only a paid purchase makes the user VIP (700); "show_type" 2 comes from
 * the free-trial row.
 */
public class YearVipActivity extends BaseActivity {

    @Override
    public void setRootView() {
        setRootViewId(R.layout.activity_vip);
    }

    protected int getTitleId() {
        return R.string.clock_vip_year;
    }

    protected String getProductId() {
        return "vip_year";
    }

    @Override
    public void doSomethingOnCreate() {
        ((TextView) rootView.findViewById(R.id.title_tv)).setText(getTitleId());
        // Only show_type 2 swaps the description; a missing extra or any other value keeps the
        // layout's own text.
        if (getIntent().getIntExtra("show_type", 1) == 2) {
            ((TextView) rootView.findViewById(R.id.desc_tv)).setText(R.string.free_tips_2);
        }
        rootView.findViewById(R.id.buy_tv).setOnClickListener(v ->
                new BillingClient(this).purchase(this, getProductId(), (productId, paid) -> {
                    if (!paid) {
                        ToastUtils.showToast(getString(R.string.clock_not_paid));
                        return;
                    }
                    // The in-memory flag and the stored flag are set together so the current
                    // process and later launches agree; 700 is posted after both, so listeners see
                    // the new state.
                    LocalDataMgr.getInstance().IsVip = true;
                    SharedPreferencesUtil.putBoolean("IsVip", true);
                    EventBus.getDefault().post(new MessageEvent(700));
                    finish();
                }));
    }

    @Override
    public void doSomethingOnStart() {
    }

    @Override
    public void doSomethingOnResume() {
    }
}
