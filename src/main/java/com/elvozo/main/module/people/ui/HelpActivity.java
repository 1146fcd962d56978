package com.elvozo.main.module.people.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elvozo.BR;
import com.elvozo.R;
import com.elvozo.databinding.ActivityHelpBinding;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.base.BaseViewModel;

/**
 * 帮助与反馈：帮助说明，入口进入意见反馈
 */
public class HelpActivity extends BaseActivity<ActivityHelpBinding, BaseViewModel> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_help;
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
        binding.layoutTitleBar.tvTitle.setText("帮助与反馈");
        binding.layoutTitleBar.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.tvHelpContent.setText(R.string.help_content);
        binding.rlHelpFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HelpActivity.this, HelpFeedbackActivity.class));
            }
        });
    }
}
