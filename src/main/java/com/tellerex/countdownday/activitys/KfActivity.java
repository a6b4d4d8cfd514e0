/*
 * Sends feedback by mail: the send button builds a mailto intent to R.string.clock_kf_email, with
 * the app name as the subject and the typed text as the body, and offers it through a chooser
 * titled R.string.clock_kf.
 */
package com.tellerex.countdownday.activitys;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.tellerex.countdownday.R;

/**
 * Contact / feedback: the text is sent by the user's mail app.
 */
public class KfActivity extends BaseActivity {

    @Override
    public void setRootView() {
        setRootViewId(R.layout.activity_kf);
    }

    @Override
    public void doSomethingOnCreate() {
        EditText contentEt = rootView.findViewById(R.id.content_et);
        rootView.findViewById(R.id.send_tv).setOnClickListener(v -> {
            // ACTION_SENDTO with a mailto URI limits the offered apps to mail handlers. The text
            // is not checked, so an empty field sends an empty body.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.clock_kf_email)));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, contentEt.getText().toString());
            startActivity(Intent.createChooser(intent, getString(R.string.clock_kf)));
        });
    }

    @Override
    public void doSomethingOnStart() {
    }

    @Override
    public void doSomethingOnResume() {
    }
}
