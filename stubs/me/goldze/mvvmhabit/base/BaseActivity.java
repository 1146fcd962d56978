// Stands in for MVVMHabit's BaseActivity (me.goldze.mvvmhabit, not served): binds the layout from
// initContentView to the view model from initViewModel under initVariableId, then runs initData and
// initViewObservable. A layout id of 0 skips data binding (the screen calls setContentView itself).
package me.goldze.mvvmhabit.base;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public abstract class BaseActivity<V extends ViewDataBinding, VM extends BaseViewModel> extends RxAppCompatActivity {
    private static BaseActivity sTopActivity;

    protected V binding;
    protected VM viewModel;

    public static BaseActivity getTopActivity() {
        return sTopActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sTopActivity = this;
        int layoutId = initContentView(savedInstanceState);
        viewModel = initViewModel();
        if (layoutId != 0) {
            binding = DataBindingUtil.setContentView(this, layoutId);
            binding.setVariable(initVariableId(), viewModel);
        }
        initData();
        initViewObservable();
        if (viewModel != null) {
            viewModel.onCreate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sTopActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewModel != null) {
            viewModel.onDestroy();
        }
        if (binding != null) {
            binding.unbind();
        }
        if (sTopActivity == this) {
            sTopActivity = null;
        }
    }

    /** @return the layout to bind, or 0 to skip data binding */
    public abstract int initContentView(Bundle savedInstanceState);

    public abstract int initVariableId();

    public abstract VM initViewModel();

    public void initData() {
    }

    public void initViewObservable() {
    }
}
