/*
 * Opens the market page for this app's own package name, then closes whether or not a market app
 * handled the link.
 */
package com.tellerex.countdownday.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellerex.countdownday.R;

/**
 * Asks the user to rate the app in the market.
 */
public class PfDialog extends BaseDialog {

    public static PfDialog newInstance() {
        return new PfDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pf, container, false);
        view.findViewById(R.id.rate_tv).setOnClickListener(v -> {
            // The package name is read from the context at click time, so the link follows
            // whatever package the app is installed as.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + requireContext().getPackageName()));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no market app
            }
            dismiss();
        });
        // Close only dismisses the dialog; nothing records that the user declined.
        view.findViewById(R.id.close_tv).setOnClickListener(v -> dismiss());
        return view;
    }
}
