package com.tellerex.countdownday.dialogs;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the app's dialogs; subclasses build their view in onCreateView or onCreateDialog.
 */
public class BaseDialog extends DialogFragment {

    public void show(FragmentManager fm) {
        show(fm, getClass().getSimpleName());
    }
}
