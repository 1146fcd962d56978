/*
 * Hosts the discovery list screen: BaseFragment inflates fragment_discovery_all, builds an
 * AllViewModel and binds it to the layout's viewModel variable. initViewObservable then watches
 * the view model's two finish flags. Whenever either flag changes, it stops the pull-to-refresh or
 * load-more animation of twinklingRefreshLayout.
 */
package com.elvozo.main.module.discovery.module.all.ui;

import android.databinding.Observable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elvozo.BR;
import com.elvozo.R;
import com.elvozo.databinding.FragmentDiscoveryAllBinding;
import com.elvozo.main.module.discovery.module.all.vm.AllViewModel;

import me.goldze.mvvmhabit.base.BaseFragment;

public class AllFragment extends BaseFragment<FragmentDiscoveryAllBinding, AllViewModel> {

	/**
	 * The name travels in the arguments Bundle under the key "name", and initViewObservable reads
	 * it back from there.
	 */
	public static AllFragment newInstance(String name) {
		Bundle args = new Bundle();
		args.putString("name", name);
		AllFragment fragment = new AllFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void initViewObservable() {
		Bundle mBundle = getArguments();
		if (mBundle != null) {
			mBundle.get("name").toString();
		}
		// ObservableBoolean only notifies when its value actually changes, so the view model flips
		// these flags rather than setting them to true.
		viewModel.uc.isFinishRefreshing.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
			@Override
			public void onPropertyChanged(Observable observable, int propertyId) {
				binding.twinklingRefreshLayout.finishRefreshing();
			}
		});
		viewModel.uc.isFinishLoadmore.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
			@Override
			public void onPropertyChanged(Observable observable, int propertyId) {
				binding.twinklingRefreshLayout.finishLoadmore();
			}
		});
	}

	@Override
	public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return R.layout.fragment_discovery_all;
	}

	@Override
	public int initVariableId() {
		return BR.viewModel;
	}

	@Override
	public AllViewModel initViewModel() {
		// The item view models that AllViewModel creates get this same context and cast it to
		// Activity when an item is clicked.
		return new AllViewModel(getContext());
	}
}
