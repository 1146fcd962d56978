/*
 * Exposes two click commands for data binding. One opens the picker screen and the other opens the
 * recording screen.
 */
package com.elvozo.main.module.video.vm;

import android.content.Context;

import com.elvozo.main.video.VideoRecordActivity;
import com.elvozo.video.PickerActivity;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;

public class VideoViewModel extends BaseViewModel {
    public VideoViewModel(Context context) {
        super(context);
    }

    /**
     * Opens PickerActivity through the base view model's startActivity.
     */
    public BindingCommand makeClickCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            VideoViewModel.this.startActivity(PickerActivity.class);
        }
    });
    /**
     * Launches through VideoRecordActivity's own static starter, with the activity currently on
     * top as the context.
     */
    public BindingCommand recordClickCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            VideoRecordActivity.startActivity(BaseActivity.getTopActivity());
        }
    });
}
