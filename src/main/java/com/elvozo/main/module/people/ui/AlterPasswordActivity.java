package com.elvozo.main.module.people.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elvozo.BR;
import com.elvozo.R;
import com.elvozo.RetrofitClient;
import com.elvozo.databinding.ActivityAlterPasswordBinding;
import com.elvozo.main.module.people.api.PeopleApiService;
import com.elvozo.main.tool.log.JDLog;

import io.reactivex.functions.Consumer;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.http.BaseResponse;
import me.goldze.mvvmhabit.utils.RxUtils;
import me.goldze.mvvmhabit.utils.ToastUtils;

/**
 * 修改密码：手机号、验证码、原密码、新密码
 */
public class AlterPasswordActivity extends BaseActivity<ActivityAlterPasswordBinding, BaseViewModel> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_alter_password;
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
        binding.layoutTitleBar.tvTitle.setText("修改密码");
        binding.layoutTitleBar.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.btnRegisterVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    @SuppressLint("CheckResult")
    private void alterPassword() {
        String mobile = binding.etAlterMobile.getText().toString().trim();
        String code = binding.etAlterVerification.getText().toString().trim();
        String oldPassword = binding.etAlterOldPsd.getText().toString();
        String newPassword = binding.etAlterNewPsd.getText().toString();
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code) || TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
            ToastUtils.showShort("请填写完整信息");
            return;
        }
        RetrofitClient.getInstance().create(PeopleApiService.class)
                .alterPassword(mobile, code, oldPassword, newPassword)
                .compose(RxUtils.bindToLifecycle(this))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) throws Exception {
                        ToastUtils.showShort(response.getMessage());
                        if (response.getCode() == 5000) {
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        JDLog.printError(throwable);
                    }
                });
    }
}
