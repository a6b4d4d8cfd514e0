/*
 * Reads the notes and APK address from Constants.sCheckUpdateBean, which must hold a parsed answer
 * with data before the dialog is shown. The download runs on a worker thread.
 */
package com.tellerex.countdownday.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellerex.countdownday.Constants;
import com.tellerex.countdownday.R;
import com.tellerex.countdownday.util.AppUtils;
import com.tellerex.countdownday.util.FileUtils;
import com.tellerex.countdownday.util.ToastUtils;

/**
 * Tells about a newer version; "update" downloads its APK and hands it to the installer.
 */
public class NewVersionDialog extends BaseDialog {

    public static NewVersionDialog newInstance() {
        return new NewVersionDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_new_version, container, false);
        ((TextView) view.findViewById(R.id.content_tv)).setText(Constants.sCheckUpdateBean.getData().getContent());
        view.findViewById(R.id.close_tv).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.update_tv).setOnClickListener(v -> {
            // The activity is captured before dismiss because the thread outlives this fragment
            // and needs a context for the file, the toast and the installer.
            Activity activity = requireActivity();
            String url = Constants.sCheckUpdateBean.getData().getApk_url();
            ToastUtils.showToast(getString(R.string.links_downloading));
            dismiss();
            // The download blocks, so it runs off the main thread; both outcomes return to the UI
            // thread through runOnUiThread.
            new Thread(() -> {
                if (FileUtils.download(url, AppUtils.getApkFile(activity))) {
                    activity.runOnUiThread(() -> AppUtils.installAPKAction(activity));
                } else {
                    activity.runOnUiThread(() -> ToastUtils.showToast(activity.getString(R.string.links_download_failed)));
                }
            }).start();
        });
        return view;
    }
}
