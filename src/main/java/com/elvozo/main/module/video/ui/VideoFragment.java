/*
 * A mvvmhabit BaseFragment that inflates fragment_video. It binds a VideoViewModel, built with the
 * host activity, to the layout's viewModel variable, and all screen behaviour lives in that view
 * model.
 */
package com.elvozo.main.module.video.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elvozo.BR;
import com.elvozo.R;
import com.elvozo.databinding.FragmentVideoBinding;
import com.elvozo.main.module.video.vm.VideoViewModel;

import me.goldze.mvvmhabit.base.BaseFragment;

/**
 * 视频页：制作（选择视频或图片）与拍摄两个入口
 */
public class VideoFragment extends BaseFragment<FragmentVideoBinding, VideoViewModel> {

    /**
     * The name goes into the arguments under "name"; nothing in this class reads it back.
     */
    public static VideoFragment newInstance(String name) {
        Bundle args = new Bundle();
        args.putString("name", name);
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_video;
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public VideoViewModel initViewModel() {
        // getActivity() is null when the fragment is not attached, and that null would go to the
        // view model.
        return new VideoViewModel(getActivity());
    }
}
