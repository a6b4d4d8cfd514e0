/*
 * Shows one countdown by adding a DetailFragment, given the chosen DjsInfo, into R.id.detail_fl.
 * The "curr" extra (default 0) indexes DjsMg.getDjsListWithTop(), so callers must count positions
 * in that same order.
 */
package com.tellerex.countdownday.activitys;

import com.tellerex.countdownday.R;
import com.tellerex.countdownday.beans.DjsInfo;
import com.tellerex.countdownday.fragments.DetailFragment;
import com.tellerex.countdownday.manager.DjsMg;

import java.util.List;

/**
 * Shows the detail page of countdown "curr" (index into DjsMg.getDjsListWithTop()).
 */
public class DetailActivity extends BaseActivity {

    @Override
    public void setRootView() {
        setRootViewId(R.layout.activity_detail);
    }

    @Override
    public void doSomethingOnCreate() {
        int curr = getIntent().getIntExtra("curr", 0);
        List<DjsInfo> list = DjsMg.getDjsListWithTop();
        // An index outside the list, for example curr 5 with 3 items, closes the screen at once
        // instead of throwing.
        if (curr < 0 || curr >= list.size()) {
            finish();
            return;
        }
        DetailFragment fragment = new DetailFragment();
        fragment.setDjsInfo(list.get(curr));
        getSupportFragmentManager().beginTransaction().add(R.id.detail_fl, fragment).commit();
    }

    @Override
    public void doSomethingOnStart() {
    }

    @Override
    public void doSomethingOnResume() {
    }
}
