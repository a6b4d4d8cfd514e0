/*
 * Keeps only the static table of six head drawables; valid indices run from 0 to 5.
 */
package com.tellerex.countdownday.dialogs;

import com.tellerex.countdownday.R;

/** Head picture choice; DjsInfo.mipmap_id indexes head_id. */
public class ChoicePicDialog extends BaseDialog {

    public static int[] head_id = {R.drawable.head_0, R.drawable.head_1, R.drawable.head_2,
            R.drawable.head_3, R.drawable.head_4, R.drawable.head_5};
}
