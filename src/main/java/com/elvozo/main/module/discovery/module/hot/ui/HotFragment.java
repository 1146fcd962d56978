/*
 * Shows a refreshable list screen backed by HotViewModel and uses the base fragment's hooks to
 * choose the layout, the binding variable and the view model. initViewObservable ties two view
 * model flags to the refresh layout. When the view model signals that pull-to-refresh or load-more
 * has finished, the fragment stops the matching animation.
 */
package com.elvozo.main.module.discovery.module.hot.ui;

import android.databinding.Observable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elvozo.BR;
import com.elvozo.R;
import com.elvozo.databinding.FragmentDiscoveryHotBinding;
import com.elvozo.main.module.discovery.module.hot.vm.HotViewModel;

import me.goldze.mvvmhabit.base.BaseFragment;

/*==============================
* *类描述：发现里的热门视频列表
================================*/
public class HotFragment extends BaseFragment<FragmentDiscoveryHotBinding, HotViewModel> {

    /**
     * Stores the name under the "name" argument key, so it is kept when the framework recreates
     * the fragment.
     */
    public static HotFragment newInstance(String name) {
        Bundle args = new Bundle();
        args.putString("name", name);
        HotFragment fragment = new HotFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViewObservable() {
        //刷新完成
        viewModel.uc.isFinishRefreshing.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Runs on any change of the flag, whatever its new value.
                binding.twinklingRefreshLayout.finishRefreshing();
            }
        });
        //加载更多完成
        viewModel.uc.isFinishLoadmore.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                binding.twinklingRefreshLayout.finishLoadmore();
            }
        });
    }

    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_discovery_hot;
    }

    @Override
    public int initVariableId() {
        // The view model is placed into the layout variable with this id.
        return BR.viewModel;
    }

    @Override
    public HotViewModel initViewModel() {
        // Each call builds a new view model with the fragment's context.
        return new HotViewModel(getContext());
    }
}
