/*
 * Displays, through Glide, the picture whose path is handed in, whether the path arrives before or
 * after the view exists.
 */
package com.tellerex.countdownday.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tellerex.countdownday.R;

/**
 * Shows the picture chosen for a classify.
 */
public class AddNewClassifyDialog extends BaseDialog {
    private String mClassifyMipmapPath = "";
    private ImageView mClassifyIv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_classify, container, false);
        mClassifyIv = view.findViewById(R.id.classify_iv);
        showPath();
        return view;
    }

    /**
     * Before onCreateView the path is only stored, and it is shown once the view is built. The
     * path must not be null, because showPath calls isEmpty on it.
     */
    public void setClassify_mipmap_path(String path) {
        mClassifyMipmapPath = path;
        showPath();
    }

    private void showPath() {
        if (mClassifyIv != null && !mClassifyMipmapPath.isEmpty()) {
            Glide.with(this).load(mClassifyMipmapPath).into(mClassifyIv);
        }
    }
}
