/*
 * Shows the app name with the installed version. It also has a check row whose tap shows the same
 * "already up to date" toast every time, without contacting anything.
 */
package com.elvozo.main.module.people.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.elvozo.R;
import com.elvozo.databinding.ActivityAboutBinding;
import com.elvozo.main.tool.log.JDLog;
import com.elvozo.main.ui.TitleBarActivity;

import me.goldze.mvvmhabit.utils.ToastUtils;

/**
 * 关于：应用名称与版本
 */
public class AboutActivity extends TitleBarActivity<ActivityAboutBinding> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_about;
    }

    @Override
    public void initData() {
        initTitleBar(binding.layoutTitleBar, "关于瞬课");
        // Starts empty so both labels still render if the package lookup fails. In that case they
        // show just "V" with no number.
        String version = "";
        try {
            // Looks up this app's own package. Flag 0 asks for no extra details beyond basic
            // fields such as versionName.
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
