/*
 * Shows a waiting spinner with a hint text through one static shared instance, so repeated show
 * calls reuse a visible dialog instead of stacking new ones. The showDialog overloads fill in
 * defaults and pass through to the four-argument form, showDialogUnFocus builds a window that
 * takes no focus, and hideDialog dismisses the dialog and forgets it.
 */
package com.elvozo.main.video.view.dialog;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvozo.R;

public class JDWaitingDialog extends JDBaseDialog {
    public static final String TAG = JDWaitingDialog.class.getSimpleName();

    /**
     * The one dialog the static methods show and hide; null once hideDialog has closed it.
     */
    private static JDWaitingDialog sDialog = null;

    public JDWaitingDialog(Context context) {
        super(context, R.style.waiting_dialog);
        // The content must be set before initUI, since its view lookups search this layout.
        setContentView(R.layout.jd_dialog_waiting);
        initUI();
    }

    public JDWaitingDialog(Context context, int theme) {
        super(context, theme);
        // This flag keeps the window from taking focus, so key input stays with the window
        // beneath.
        getWindow().setFlags(LayoutParams.FLAG_NOT_FOCUSABLE, LayoutParams.FLAG_NOT_FOCUSABLE);
        setContentView(R.layout.jd_dialog_waiting);
        initUI();
    }

    public void setHintStr(String hintString) {
        mProHint.setText(hintString);
    }

    private TextView mProHint;
    private ImageView mProcessImage;

    private void initUI() {
        mProHint = findViewById(R.id.unified_loading_view_text);
        mProcessImage = findViewById(R.id.progress_image);
    }

    @Override
    public void show() {
        super.show();
        // The image's drawable is started as an animation only once the dialog is shown; a missing
        // drawable skips this.
        Drawable drawable = mProcessImage.getDrawable();
        if (drawable != null) {
            ((Animatable) drawable).start();
        }
    }

    public static void showDialog(Context context, String hintString) {
        showDialog(context, hintString, true);
    }

    public static void showDialog(Context context, String hintString, boolean cancelAble) {
        showDialog(context, hintString, cancelAble, cancelAble);
    }

    public static void showDialog(Context context, String hintString, boolean cancelAble, boolean cancelOnTouch){
        // While a dialog is up, only its hint changes: the cancel flags of this call are not
        // applied, and a null hint is passed on here, unlike the branch below.
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.setHintStr(hintString);
        } else {
            sDialog = new JDWaitingDialog(context);
            if (hintString != null) {
                sDialog.setHintStr(hintString);
            }
            sDialog.show();
            sDialog.setCancelable(cancelAble);
            sDialog.setCanceledOnTouchOutside(cancelOnTouch);
        }
    }

    public static void showDialog(Context context) {
        showDialog(context, null);
    }

    public static void showDialogUncancel(Context context) {
        showDialog(context, null, false);
    }

    public static void showDialogUncancel(Context context, String hintStr) {
        showDialog(context, hintStr, false);
    }

    public static void showDialogUnFocus(Context context, String hintStr) {
        // If a dialog is already showing, nothing changes, not even the hint.
        if (sDialog == null || !sDialog.isShowing()) {
            sDialog = new JDWaitingDialog(context, R.style.waiting_dialog);
            if (hintStr != null) {
                sDialog.setHintStr(hintStr);
            }
            sDialog.show();
        }
    }

    public static void hideDialog() {
        // A dialog that was created but is no longer showing stays referenced until the next show
        // call replaces it.
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
            sDialog = null;
        }
    }
}
