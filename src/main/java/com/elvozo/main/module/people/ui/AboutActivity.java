package com.elvozo.main.module.people.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.elvozo.BR;
import com.elvozo.R;
import com.elvozo.databinding.ActivityAboutBinding;
import com.elvozo.main.tool.log.JDLog;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.utils.ToastUtils;

/**
 * 关于：应用名称与版本
 */
public class AboutActivity extends BaseActivity<ActivityAboutBinding, BaseViewModel> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_about;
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
        binding.layoutTitleBar.tvTitle.setText("关于瞬课");
        binding.layoutTitleBar.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            JDLog.printError(e);
        }
        binding.tvText1.setText(getString(R.string.app_name) + " V" + version);
        binding.ivCheck.setText("V" + version);
        binding.llCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShort("已是最新版本");
            }
        });
    }
}
