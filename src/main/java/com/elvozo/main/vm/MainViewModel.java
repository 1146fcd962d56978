/*
 * Passes the context to the base view model and adds nothing of its own.
 */
package com.elvozo.main.vm;

import android.content.Context;

import me.goldze.mvvmhabit.base.BaseViewModel;

public class MainViewModel extends BaseViewModel {
    public MainViewModel(Context context) {
        super(context);
    }
}
