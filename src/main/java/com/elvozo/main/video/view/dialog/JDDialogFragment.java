/*
 * Builds a plain AlertDialog inside a DialogFragment from a title, a message, two button texts and
 * their listeners, all held in fields set by chained setters. create stores the FragmentManager
 * and tag so that show needs no arguments. onCreateDialog reads the fields when the dialog is
 * built, so values set afterwards do not reach it. Dismissal is passed on to an optional listener
 * after the framework's own handling.
 */
package com.elvozo.main.video.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.elvozo.R;
import com.elvozo.utils.ResourceUtil;

public class JDDialogFragment extends DialogFragment {

    /**
     * Set by create; show passes it to the FragmentManager along with mFragmentManager.
     */
    private String tag = "";

    private DialogInterface.OnDismissListener mOnDismissListener;
    /**
     * Default title and positive text come from string resources when the object is constructed;
     * the negative text starts empty.
     */
    private CharSequence mTitleText = ResourceUtil.getString(R.string.tips);
    private CharSequence mContentText = "";
    private CharSequence mNegativeButtonText = "";
    private CharSequence mPositiveButtonText = ResourceUtil.getString(R.string.ok);
    private DialogInterface.OnClickListener mPositiveButtonListener;
    private DialogInterface.OnClickListener mNegativeButtonListener;
    /**
     * False by default, so unless setDialogCancelable(true) is called the builder makes a dialog
     * that back and outside taps should not cancel.
     */
    private boolean mCancelable = false;

    private FragmentManager mFragmentManager;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Every builder value comes from the fields here, and they are kept only in fields, not in
        // the fragment's arguments bundle.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(mContentText)
                .setTitle(mTitleText)
                .setPositiveButton(mPositiveButtonText, mPositiveButtonListener)
                .setNegativeButton(mNegativeButtonText, mNegativeButtonListener)
                .setCancelable(mCancelable);
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The superclass runs first, and only then is the caller's listener notified.
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    public static JDDialogFragment create(FragmentManager fragmentManager) {
        // Every dialog created through this overload uses the same tag, "tag".
        return create(fragmentManager, "tag");
    }

    /**
     * Each call returns a new instance that holds the manager it will later be shown with.
     */
    public static JDDialogFragment create(FragmentManager fragmentManager, String tag) {
        JDDialogFragment jdDialog = new JDDialogFragment();
        jdDialog.mFragmentManager = fragmentManager;
        jdDialog.tag = tag;
        return jdDialog;
    }

    /**
     * Setters return this so that calls can be chained, for example
     * create(fm).setTitle(...).setMessage(...).show().
     */
    public JDDialogFragment setTitle(int resId) {
        mTitleText = ResourceUtil.getString(resId);
        return this;
    }

    public JDDialogFragment setTitle(CharSequence title) {
        mTitleText = title;
        return this;
    }

    public JDDialogFragment setMessage(int resId) {
        mContentText = ResourceUtil.getString(resId);
        return this;
    }

    public JDDialogFragment setMessage(CharSequence content) {
        mContentText = content;
        return this;
    }

    public JDDialogFragment setDialogCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    public JDDialogFragment setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        this.mPositiveButtonListener = listener;
        this.mPositiveButtonText = ResourceUtil.getString(resId);

        return this;
    }

    public JDDialogFragment setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        this.mNegativeButtonListener = listener;
        this.mNegativeButtonText = ResourceUtil.getString(resId);

        return this;
    }

    public JDDialogFragment setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.mPositiveButtonListener = listener;
        this.mPositiveButtonText = text;

        return this;
    }

    public JDDialogFragment setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.mNegativeButtonListener = listener;
        this.mNegativeButtonText = text;

        return this;
    }

    public JDDialogFragment setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.mOnDismissListener = dismissListener;
        return this;
    }

    /**
     * Any exception from showing is caught, so a dialog that cannot be shown just does not appear
     * and the caller is not told.
     */
    public void show() {
        try {
            super.show(mFragmentManager, tag);
        } catch (Exception e) {
            // 显示失败时忽略，不让App崩溃
        }
    }
}
