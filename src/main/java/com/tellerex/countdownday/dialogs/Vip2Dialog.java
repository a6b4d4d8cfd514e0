/*
 * Displays a message chosen by the caller, plus a button that opens YearVipActivity and closes the
 * dialog.
 */
package com.tellerex.countdownday.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellerex.countdownday.R;
import com.tellerex.countdownday.activitys.YearVipActivity;

/**
 * A message and a button to the VIP purchase screen.
 */
public class Vip2Dialog extends BaseDialog {

    public static Vip2Dialog newInstance(int stringRes) {
        Vip2Dialog dialog = new Vip2Dialog();
        Bundle args = new Bundle();
        // Stored in the arguments so the message survives the dialog being recreated; the int is a
        // string resource id.
        args.putInt("string_res", stringRes);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_vip2, container, false);
        ((TextView) view.findViewById(R.id.message_tv)).setText(requireArguments().getInt("string_res"));
        view.findViewById(R.id.vip_tv).setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), YearVipActivity.class));
            dismiss();
        });
        return view;
    }
}
