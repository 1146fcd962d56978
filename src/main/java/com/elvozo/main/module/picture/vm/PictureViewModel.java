/*
 * A view model with no state or commands of its own; it only passes the context to BaseViewModel.
 */
package com.elvozo.main.module.picture.vm;

import android.content.Context;

import me.goldze.mvvmhabit.base.BaseViewModel;

public class PictureViewModel extends BaseViewModel {
    public PictureViewModel(Context context) {
        super(context);
    }
}
