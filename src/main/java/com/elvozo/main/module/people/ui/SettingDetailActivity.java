/*
 * Shows the stored login details: avatar, name, major, unit and mobile. It links to
 * AlterPasswordActivity. Logging out clears preferences, sets Configure.user to null, posts a
 * LoginEvent and closes the screen.
 */
package com.elvozo.main.module.people.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.elvozo.R;
import com.elvozo.databinding.ActivitySettingBinding;
import com.elvozo.event.LoginEvent;
import com.elvozo.main.module.people.entity.LoginInfo;
import com.elvozo.main.module.people.util.Configure;
import com.elvozo.main.module.people.util.LoginUtil;
import com.elvozo.main.ui.TitleBarActivity;
import com.elvozo.utils.PreferencesUtils;

import me.goldze.mvvmhabit.bus.RxBus;

/**
 * 设置：显示已保存的登录信息，修改密码，退出登录
 */
public class SettingDetailActivity extends TitleBarActivity<ActivitySettingBinding> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_setting;
    }

    @Override
    public void initData() {
        initTitleBar(binding.layoutTitleBar, "设置");
        // Reads from storage, not from Configure.user. When this yields null, the fields keep
        // whatever the layout defines.
        LoginInfo user = LoginUtil.getStoredLogin();
        if (user != null) {
            // Glide.with(this) ties the image request to this activity, so the request is dropped
            // when the activity is destroyed.
            Glide.with(this).load(user.getIcon()).into(binding.ivSettingAvator);
            binding.tvSettingNameName.setText(user.getUsername());
            binding.tvSettingSpecializationName.setText(user.getMajor());
            binding.tvSettingUnitName.setText(user.getUnit());
            binding.tvSettingMobileName.setText(user.getMobile());
        }
        binding.llSettingResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened on top of settings, so finishing the password screen returns here.
                startActivity(new Intent(SettingDetailActivity.this, AlterPasswordActivity.class));
            }
        });
        binding.btnEnsureSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 退出登录：清除保存的登录信息，个人页头部随 LoginEvent 刷新为空
                PreferencesUtils.clear(SettingDetailActivity.this);
                // Cleared together with storage, so both copies of the user are empty before the
                // event goes out.
                Configure.user = null;
                RxBus.getDefault().post(new LoginEvent());
                // Closes settings once the logout has been announced.
                finish();
            }
        });
    }
}
