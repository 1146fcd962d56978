/*
 * Builds a menu dialog whose rows are TextViews added one at a time to the LinearLayout of the
 * inflated jd_dialog_opera_menu layout. Each row stores its text as its view tag. A tap dismisses
 * the dialog and hands that text to the registered item-click listener, so rows are told apart
 * only by their text. The title overrides write into the layout's own title view.
 */
package com.elvozo.main.video.view.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.utils.ResourceUtil;

public class JDOperaMenuDialog extends JDBaseDialog {

    /**
     * Tracks whether addMenu has added a row yet, so only rows after the first get a top margin.
     */
    private boolean isFirstMenu = true;
    private LinearLayout mMenuLL;
    private TextView mMenuTitleText;
    private JDOperaMenuItemClickListener mJDOperaMenuItemClickListener;

    public JDOperaMenuDialog(Context context) {
        super(context, R.style.jd_dialog);
        initUI();
    }

    private void initUI() {
        // The layout becomes the dialog's content, and the menu and title views are found in it
        // here, so they exist before any setTitle or addMenu call.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.jd_dialog_opera_menu, null);
        setContentView(view);


        mMenuLL = view.findViewById(R.id.jd_opera_dlg_msg_layout);
        mMenuTitleText = view.findViewById(R.id.jd_opera_dlg_title);

    }

    @Override
    public void setTitle(CharSequence titleName) {
        // Writes into the layout's title TextView instead of passing the title to the superclass.
        mMenuTitleText.setText(titleName);
    }

    @Override
    public void setTitle(int resId) {
        mMenuTitleText.setText(ResourceUtil.getString(resId));
    }

    public void addMenu(int resId){
        addMenu(ResourceUtil.getString(resId));
    }

    /**
     * Appends one styled, single-line, full-width row. Rows appear in call order and cannot be
     * removed through this class.
     */
    public void addMenu(final String text) {
        final TextView textView = new TextView(getContext());
        textView.setBackgroundResource(R.drawable.com_item_bg_selector);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setMaxLines(1);
        textView.setTextColor(ResourceUtil.getColor(R.color.com_text_black));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setPadding(ResourceUtil.getDimens(R.dimen.com_menu_dialog_item_margin_left), 0, 0, 0);
        // The height comes from a dimension resource.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ResourceUtil.getDimens(R.dimen.com_menu_dialog_item_height));
        // only items after the first get a 1px gap above them
        if (!isFirstMenu) {
            params.topMargin = 1;
        }
        isFirstMenu = false;
        textView.setLayoutParams(params);
        textView.setText(text);
        // The click handler reads the text from this tag, so two rows with the same text report
        // the same value.
        textView.setTag(text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener is called, even when no listener is
                // set.
                JDOperaMenuDialog.this.dismiss();
                String text = (String) v.getTag();
                // A tap with no listener registered only closes the dialog.
                if (text != null && mJDOperaMenuItemClickListener != null) {
                    mJDOperaMenuItemClickListener.onMenuItemClick(text);
                }
            }
        });
        mMenuLL.addView(textView);
    }

    /**
     * Can be set before or after rows are added, because each row's click handler reads the field
     * when it is tapped.
     */
    public void setOperaMenuItemClickListener(JDOperaMenuItemClickListener jdOperaMenuItemClickListener) {
        this.mJDOperaMenuItemClickListener = jdOperaMenuItemClickListener;
    }

    public interface JDOperaMenuItemClickListener {
        public void onMenuItemClick(String text);
    }

}
