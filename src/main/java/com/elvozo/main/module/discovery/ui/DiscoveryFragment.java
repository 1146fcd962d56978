/*
 * Hosts the discovery screen as four tabbed pages. initData builds the all, follow, hot and
 * picture fragments, passes them with the titles array to a ViewPagerAdapter, and links the tab
 * layout to the view pager. The base fragment binds a DiscoveryViewModel to the fragment_discovery
 * layout under BR.viewModel. newInstance stores a name in the arguments, and initViewObservable
 * reads it back.
 */
package com.elvozo.main.module.discovery.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elvozo.BR;
import com.elvozo.R;
import com.elvozo.databinding.FragmentDiscoveryBinding;
import com.elvozo.main.adapter.ViewPagerAdapter;
import com.elvozo.main.module.discovery.module.all.ui.AllFragment;
import com.elvozo.main.module.discovery.module.follow.ui.FollowFragment;
import com.elvozo.main.module.discovery.module.hot.ui.HotFragment;
import com.elvozo.main.module.discovery.vm.DiscoveryViewModel;
import com.elvozo.main.module.picture.PictureSeeFragment;

import java.util.ArrayList;

import me.goldze.mvvmhabit.base.BaseFragment;

public class DiscoveryFragment extends BaseFragment<FragmentDiscoveryBinding, DiscoveryViewModel> {
    private ArrayList<Fragment> list;

    private ViewPagerAdapter viewPagerAdapter;

    /**
     * Titles are matched to the pages in list by index, so both need the same order and length;
     * index 2 is the hot page.
     */
    private String[] titles = {"全部","关注","热门","图文"};

    /**
     * The name travels in the fragment's arguments Bundle rather than a field, so Android restores
     * it when it recreates the fragment.
     */
    public static DiscoveryFragment newInstance(String name){
        Bundle bundle = new Bundle();
        bundle.putString("name",name);
        DiscoveryFragment detailFragment = new DiscoveryFragment();
        detailFragment.setArguments(bundle);
        return detailFragment;
    }

    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_discovery;
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public DiscoveryViewModel initViewModel() {
        return new DiscoveryViewModel(getContext());
    }

    @Override
    public void initViewObservable() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String string = arguments.get("name").toString();
        }
    }

    @Override
    public void initData() {
        super.initData();

        list = new ArrayList<>();
        list.add(AllFragment.newInstance(getString(R.string.fragment_discovery_all)));
        list.add(FollowFragment.newInstance(getString(R.string.fragment_discovery_follow)));
        list.add(HotFragment.newInstance(getString(R.string.fragment_discovery_hot)));
        list.add(PictureSeeFragment.newInstance("图文"));

        // setupWithViewPager watches for the adapter being set, so linking the tabs before
        // setAdapter is called still fills them from the adapter.
        binding.tabLayout.setupWithViewPager(binding.viewPagerDiscovery);

        // Nested pages belong to this fragment's child manager.
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        // The page list and titles are handed to the adapter before it is attached, so the pager
        // sees all four pages on its first layout.
        viewPagerAdapter.setList(list, titles);
        binding.viewPagerDiscovery.setAdapter(viewPagerAdapter);
    }


}
