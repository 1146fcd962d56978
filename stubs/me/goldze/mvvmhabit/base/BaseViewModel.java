// Stands in for MVVMHabit's BaseViewModel (me.goldze.mvvmhabit, not served): the screen's context,
// lifecycle hooks called by BaseActivity/BaseFragment, and starting a screen by class.
package me.goldze.mvvmhabit.base;

import android.content.Context;
import android.content.Intent;

public class BaseViewModel {
    protected Context context;

    public BaseViewModel(Context context) {
        this.context = context;
    }

    public void startActivity(Class<?> clz) {
        context.startActivity(new Intent(context, clz));
    }

    /** Called once the view is bound. */
    public void onCreate() {
    }

    /** Called when the screen is destroyed. */
    public void onDestroy() {
    }
}
