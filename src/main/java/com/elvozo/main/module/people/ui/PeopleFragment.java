/*
 * Inflates fragment_people and hands a PeopleViewModel to the base fragment. The base fragment
 * binds the ViewModel to the layout through the viewModel variable.
 */
package com.elvozo.main.module.people.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elvozo.BR;
import com.elvozo.R;
import com.elvozo.databinding.FragmentPeopleBinding;
import com.elvozo.main.module.people.vm.PeopleViewModel;

import me.goldze.mvvmhabit.base.BaseFragment;

/**
 * 个人中心：头部（用户、课程/粉丝/学豆数、设置）与菜单列表，均由 PeopleViewModel 绑定
 */
public class PeopleFragment extends BaseFragment<FragmentPeopleBinding, PeopleViewModel> {

    /**
     * The name goes into the arguments Bundle under key "name". Arguments set through setArguments
     * survive the system recreating the fragment.
     */
    public static PeopleFragment newInstance(String name) {
        Bundle args = new Bundle();
        args.putString("name", name);
        PeopleFragment fragment = new PeopleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_people;
    }

    @Override
    public int initVariableId() {
        // This generated id must match the variable name declared in the layout's data block.
        return BR.viewModel;
    }

    @Override
    public PeopleViewModel initViewModel() {
        // 条目点击会把 context 转成 Activity，所以传入宿主 Activity
        return new PeopleViewModel(getActivity());
    }
}
