/*
 * Picks which countdown a 2x2 widget shows. The list is DjsMg.getDjsListWithTop() shown through a
 * DsrRvAdapter. Tapping an item builds a WidgetModelBean from the "widget_id" extra and that
 * DjsInfo, passes it to WidgetMgr.refreshWidget2x2Bean, and closes the screen.
 */
package com.tellerex.countdownday.activitys;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellerex.countdownday.R;
import com.tellerex.countdownday.adapters.DsrRvAdapter;
import com.tellerex.countdownday.beans.WidgetModelBean;
import com.tellerex.countdownday.manager.DjsMg;
import com.tellerex.countdownday.manager.WidgetMgr;

/**
 * Lists the countdowns; the tapped one is bound to widget "widget_id".
 */
public class Widget2x2DsrChoiceActivity extends BaseActivity {

    @Override
    public void setRootView() {
        setRootViewId(R.layout.activity_widget_choice);
    }

    @Override
    public void doSomethingOnCreate() {
        // Defaults to 0 when the extra is missing, so a tap would then store a bean for widget id
        // 0.
        int widgetId = getIntent().getIntExtra("widget_id", 0);
        RecyclerView rv = rootView.findViewById(R.id.dsr_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Each tap hands over the DjsInfo of the row as the list held it when the adapter was
        // built.
        DsrRvAdapter adapter = new DsrRvAdapter(this, DjsMg.getDjsListWithTop(), R.layout.item_widget_dsr);
        adapter.setOnItemClickListener((view, position, item) -> {
            WidgetModelBean bean = new WidgetModelBean();
            bean.setWidgetId(widgetId);
            bean.setInfo(item);
            WidgetMgr.getInstance().refreshWidget2x2Bean(bean);
            finish();
        });
        rv.setAdapter(adapter);
    }

    @Override
    public void doSomethingOnStart() {
    }

    @Override
    public void doSomethingOnResume() {
    }
}
