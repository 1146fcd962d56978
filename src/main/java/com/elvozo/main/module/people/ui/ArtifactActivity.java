package com.elvozo.main.module.people.ui;

import android.os.Bundle;
import android.view.View;

import com.elvozo.BR;
import com.elvozo.R;
import com.elvozo.databinding.ActivityArtifactBinding;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.base.BaseViewModel;

/**
 * 神器：显示传入的大图（int extra large_pic）
 */
public class ArtifactActivity extends BaseActivity<ActivityArtifactBinding, BaseViewModel> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_artifact;
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public BaseViewModel initViewModel() {
        return new BaseViewModel(this);
    }

    @Override
    public void initData() {
        binding.layoutTitleBar.tvTitle.setText("神器");
        binding.layoutTitleBar.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.ivArtifact.setImageResource(getIntent().getIntExtra("large_pic", R.drawable.bg_artifact));
    }
}
