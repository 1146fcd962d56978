package com.elvozo.main.video.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elvozo.R;

/**
 * Two-button confirm dialog. A button tap only calls its listener; closing is left to the
 * listener (finish or dismiss).
 */
public class JDDialog extends JDBaseDialog {
    private TextView mTitle;
    private TextView mLeftBtn;
    private TextView mRightBtn;

    public JDDialog(Context context) {
        super(context, R.style.jd_dialog);
        View dlgView = LayoutInflater.from(context).inflate(R.layout.jd_dialog, null);
        mTitle = dlgView.findViewById(R.id.jd_dlg_title);
        mLeftBtn = dlgView.findViewById(R.id.jd_dlg_left_btn);
        mRightBtn = dlgView.findViewById(R.id.jd_dlg_right_btn);
        setContentView(dlgView);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setLeftBtnText(String text) {
        mLeftBtn.setText(text);
    }

    public void setRightBtnText(String text) {
        mRightBtn.setText(text);
    }

    public void setLeftBtnListener(OnClickListener listener) {
        setBtnListener(mLeftBtn, listener, BUTTON_POSITIVE);
    }

    public void setRightBtnListener(OnClickListener listener) {
        setBtnListener(mRightBtn, listener, BUTTON_NEGATIVE);
    }

    private void setBtnListener(TextView btn, final OnClickListener listener, final int which) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(JDDialog.this, which);
                }
            }
        });
    }
}
