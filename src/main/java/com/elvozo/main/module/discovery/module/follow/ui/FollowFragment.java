/*
 * Hosts the follow list screen: it supplies the layout, the binding variable id and a
 * FollowViewModel to the base fragment, and then links the view model's two finish flags to the
 * refresh layout. Loading itself lives in FollowViewModel; this fragment only stops the
 * pull-to-refresh and load-more spinners when the view model signals that a request has ended.
 */
package com.elvozo.main.module.discovery.module.follow.ui;

import android.databinding.Observable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvozo.BR;
import com.elvozo.R;
import com.elvozo.databinding.FragmentDiscoveryFollowBinding;
import com.elvozo.main.module.discovery.module.follow.vm.FollowViewModel;

import me.goldze.mvvmhabit.base.BaseFragment;

/*==============================
* *类描述：发现里点击关注，获得的一系列视频
================================*/
public class FollowFragment extends BaseFragment<FragmentDiscoveryFollowBinding, FollowViewModel> {
    /**
     * Builds the fragment with the given name stored under the "name" key of its arguments, which
     * initViewObservable reads back.
     */
    public static FollowFragment newInstance(String name) {
        Bundle args = new Bundle();
        args.putString("name", name);
        FollowFragment fragment = new FollowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void initViewObservable() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String name = bundle.get("name").toString();
        }
        // The callbacks ignore the flag's value; each change, true or false, ends the running
        // refresh or load-more.
        viewModel.uc.isFinishRefreshing.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                binding.twinklingRefreshLayout.finishRefreshing();
            }
        });
        viewModel.uc.isFinishLoadmore.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                binding.twinklingRefreshLayout.finishLoadmore();
            }
        });
    }

    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_discovery_follow;
    }


    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public FollowViewModel initViewModel() {
        // The view model is created with the fragment's context, which it later uses to bind its
        // requests to the lifecycle.
        return new FollowViewModel(getContext());
    }

}
