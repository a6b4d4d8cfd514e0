/*
 * The callback lives only in a field, not in the arguments, so it must be set on each instance
 * before the user confirms.
 */
package com.tellerex.countdownday.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellerex.countdownday.R;

/** Asks before a countdown is deleted; confirm calls the listener, both buttons close it. */
public class DeleteDialog extends BaseDialog {

    public interface OnDeleteListener {
        void delete();
    }

    private OnDeleteListener mOnDeleteListener;

    /**
     * Takes no arguments; the listener is supplied afterwards with setOnDeleteListener.
     */
    public static DeleteDialog newInstance() {
        return new DeleteDialog();
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        mOnDeleteListener = onDeleteListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_delete, container, false);
        view.findViewById(R.id.delete_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.delete_confirm).setOnClickListener(v -> {
            // With no listener set, confirm behaves like cancel and only closes the dialog.
            if (mOnDeleteListener != null) {
                mOnDeleteListener.delete();
            }
            dismiss();
        });
        return view;
    }
}
