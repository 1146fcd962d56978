/*
 * Lets the user change their password. The user first requests a verification code for a mobile
 * number, then sends mobile, code, old password and new password together. The code request reuses
 * RegisterActivity's static helper with this screen's own mobile field and button. The final
 * submit goes through the inherited submitAndFinish.
 */
package com.elvozo.main.module.people.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elvozo.R;
import com.elvozo.RetrofitClient;
import com.elvozo.databinding.ActivityAlterPasswordBinding;
import com.elvozo.main.module.people.api.PeopleApiService;
import com.elvozo.main.ui.TitleBarActivity;

import me.goldze.mvvmhabit.utils.ToastUtils;

/**
 * 修改密码：手机号、验证码、原密码、新密码
 */
public class AlterPasswordActivity extends TitleBarActivity<ActivityAlterPasswordBinding> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_alter_password;
    }

    @Override
    public void initData() {
        initTitleBar(binding.layoutTitleBar, "修改密码");
        binding.btnRegisterVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mobile field is read when the button is tapped, so the number sent is
                // whatever is typed at that moment.
                RegisterActivity.getVerificationCode(AlterPasswordActivity.this, binding.etAlterMobile, binding.btnRegisterVerification);
            }
        });
        binding.btnAlterSubmmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alterPassword();
            }
        });
    }

    private void alterPassword() {
        String mobile = binding.etAlterMobile.getText().toString().trim();
        String code = binding.etAlterVerification.getText().toString().trim();
        // Passwords are not trimmed, unlike mobile and code, so leading and trailing spaces stay
        // part of both passwords.
        String oldPassword = binding.etAlterOldPsd.getText().toString();
        String newPassword = binding.etAlterNewPsd.getText().toString();
        // All four fields must be non-empty or nothing is sent. No check compares the old password
        // with the new one.
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code) || TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
            ToastUtils.showShort("请填写完整信息");
            return;
        }
        submitAndFinish(RetrofitClient.getInstance().create(PeopleApiService.class)
                .alterPassword(mobile, code, oldPassword, newPassword));
    }
}
