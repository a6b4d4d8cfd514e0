package com.tellerex.countdownday.activitys;

import android.text.TextUtils;
import android.widget.EditText;

import com.tellerex.countdownday.R;
import com.tellerex.countdownday.beans.BacklogBean;
import com.tellerex.countdownday.manager.BacklogMgr;

/**
 * Edits the title of todo "bean".
 */
public class EditBacklogActivity extends BaseActivity {

    @Override
    public void setRootView() {
        setRootViewId(R.layout.activity_edit_backlog);
    }

    @Override
    public void doSomethingOnCreate() {
        BacklogBean bean = (BacklogBean) getIntent().getSerializableExtra("bean");
        EditText titleEt = rootView.findViewById(R.id.title_et);
        titleEt.setText(bean.title);
        rootView.findViewById(R.id.save_tv).setOnClickListener(v -> {
            String title = titleEt.getText().toString().trim();
            // A title that is empty after trimming, for example "   ", saves nothing and leaves
            // the screen open.
            if (TextUtils.isEmpty(title)) {
                return;
            }
            bean.title = title;
            BacklogMgr.getInstance().refreshBacklog(bean);
            finish();
        });
    }

    @Override
    public void doSomethingOnStart() {
    }

    @Override
    public void doSomethingOnResume() {
    }
}
