/*
 * View model bound to the discovery layout. onCreate runs the base setup and then initData, and
 * tabSelectedCommand is exposed for the layout's tab-selection binding.
 */
package com.elvozo.main.module.discovery.vm;

import android.content.Context;

import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;

public class DiscoveryViewModel extends BaseViewModel {

    public DiscoveryViewModel(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initData();
    }

    public BindingCommand tabSelectedCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {

        }
    });

    private void initData() {

    }


}
