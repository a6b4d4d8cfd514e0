/*
 * Reuses YearVipActivity's screen and purchase flow, overriding only the title resource and the
 * product id it buys.
 */
package com.tellerex.countdownday.activitys;

import com.tellerex.countdownday.R;

/**
 * Buys the monthly VIP, like YearVipActivity.
 */
public class MonthVipActivity extends YearVipActivity {

    @Override
    protected int getTitleId() {
        return R.string.clock_vip_month;
    }

    @Override
    protected String getProductId() {
        return "vip_month";
    }
}
