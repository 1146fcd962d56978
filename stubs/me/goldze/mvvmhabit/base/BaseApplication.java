// Stands in for MVVMHabit's BaseApplication (me.goldze.mvvmhabit, not served): keeps the running
// application so code without a Context (preferences, toasts) can reach it.
package me.goldze.mvvmhabit.base;

import android.app.Application;

public class BaseApplication extends Application {
    private static Application sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static Application getInstance() {
        return sInstance;
    }
}
