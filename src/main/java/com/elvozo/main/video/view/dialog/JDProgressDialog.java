/*
 * Shows a progress bar under a title in a dialog, with a bottom button that starts hidden and by
 * default only dismisses the dialog. The constructor inflates the layout and wires that default
 * handler, so callers then set the title, feed progress values and may show the button or swap its
 * handler.
 */
package com.elvozo.main.video.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvozo.R;

public class JDProgressDialog extends JDBaseDialog {
    private Context mContext;
    private TextView mTitle;
    private ProgressBar mProgressBar;
    private TextView mCancelBtn;

    public JDProgressDialog(Context context) {
        super(context, R.style.jd_dialog);
        mContext = context;
        initUI();
    }

    private void initUI() {
        View dlgView = LayoutInflater.from(mContext).inflate(R.layout.jd_progress_dialog, null);
        mTitle = dlgView.findViewById(R.id.jd_dlg_title);
        mProgressBar = dlgView.findViewById(R.id.jd_dlg_progress_bar);
        mCancelBtn = dlgView.findViewById(R.id.jd_dlg_left_btn);
        // Stays hidden until setBtnVisible is called with View.VISIBLE.
        mCancelBtn.setVisibility(View.GONE);
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        setBtnListener(listener);
        setContentView(dlgView);
    }

    public void setBtnListener(final OnClickListener listener) {
        if (mCancelBtn != null && listener != null) {
            // The handler is kept in the button's tag and read back on click, so a later call
            // swaps it; a null listener keeps the old one.
            mCancelBtn.setTag(listener);
            mCancelBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    OnClickListener listener = (OnClickListener) mCancelBtn.getTag();
                    listener.onClick(JDProgressDialog.this, 0);
                }
            });
        }
    }

    public void setBtnVisible(int visible) {
        mCancelBtn.setVisibility(visible);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Values above 100 or below 0 both reset the bar to 0, so 150 shows as empty, not full.
     */
    public void setProgresss(int progress) {
        if (progress < 0) {
            mProgressBar.setProgress(0);
        } else if (progress <= 100) {
            mProgressBar.setProgress(progress);
        } else {
            mProgressBar.setProgress(0);
        }
    }
}
