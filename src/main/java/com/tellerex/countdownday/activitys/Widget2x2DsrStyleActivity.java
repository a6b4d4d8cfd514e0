/*
 * Shows the countdown bound to a widget, read from the WidgetModelBean in the "widget_info" extra:
 * its title and the number of days to its ring date.
 */
package com.tellerex.countdownday.activitys;

import android.widget.TextView;

import com.tellerex.countdownday.R;
import com.tellerex.countdownday.beans.DjsInfo;
import com.tellerex.countdownday.beans.WidgetModelBean;
import com.tellerex.countdownday.util.TimeUtils;

/**
 * Shows the countdown of widget "widget_info": its title and day count.
 */
public class Widget2x2DsrStyleActivity extends BaseActivity {

    @Override
    public void setRootView() {
        setRootViewId(R.layout.activity_widget_style);
    }

    @Override
    public void doSomethingOnCreate() {
        DjsInfo info = ((WidgetModelBean) getIntent().getSerializableExtra("widget_info")).getInfo();
        ((TextView) rootView.findViewById(R.id.title_tv)).setText(info.title);
        // Math.abs drops the sign before display, so a date 5 days ahead and one 5 days past both
        // show 5.
        int days = TimeUtils.getDayNumberToSomeDay(info.getRingDetailDate());
        ((TextView) rootView.findViewById(R.id.day_num_tv)).setText(String.valueOf(Math.abs(days)));
    }

    @Override
    public void doSomethingOnStart() {
    }

    @Override
    public void doSomethingOnResume() {
    }
}
