package com.elvozo.main.video.view.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the JD dialogs: a plain Dialog built with the given theme.
 */
public class JDBaseDialog extends Dialog {

    public JDBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
