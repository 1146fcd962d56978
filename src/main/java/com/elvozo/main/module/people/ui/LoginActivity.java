/*
 * Handles login. Mobile and password must both be filled in. On result code 5000, the returned
 * LoginInfo is saved, set as Configure.user, announced with a LoginEvent on RxBus, and the screen
 * closes. Other codes show the server message, and request failures are only logged. A separate
 * link opens RegisterActivity.
 */
package com.elvozo.main.module.people.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elvozo.R;
import com.elvozo.RetrofitClient;
import com.elvozo.databinding.ActivityLoginBinding;
import com.elvozo.event.LoginEvent;
import com.elvozo.main.module.people.api.PeopleApiService;
import com.elvozo.main.module.people.entity.LoginInfo;
import com.elvozo.main.module.people.util.Configure;
import com.elvozo.main.module.people.util.LoginUtil;
import com.elvozo.main.tool.log.JDLog;
import com.elvozo.main.ui.TitleBarActivity;

import io.reactivex.functions.Consumer;

import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.http.BaseResponse;
import me.goldze.mvvmhabit.utils.RxUtils;
import me.goldze.mvvmhabit.utils.ToastUtils;

/**
 * 登录：手机号 + 密码，成功后保存登录信息并发出 LoginEvent
 */
public class LoginActivity extends TitleBarActivity<ActivityLoginBinding> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_login;
    }

    @Override
    public void initData() {
        initTitleBar(binding.layoutTitleBar, "登录");
        binding.btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        binding.tvLoginRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
    }

    @SuppressLint("CheckResult")
    private void login() {
        String mobile = binding.etLoginMobile.getText().toString().trim();
        // The password is used exactly as typed, without trimming, while the mobile number is
        // trimmed.
        String password = binding.etLoginPassword.getText().toString();
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(password)) {
            ToastUtils.showShort("请输入手机号和密码");
            return;
        }
        // The returned Disposable is not kept, which is why CheckResult is suppressed on this
        // method. The three transformers are applied in the same order as in every other request
        // on these screens.
        RetrofitClient.getInstance().create(PeopleApiService.class)
                .login(mobile, password)
                .compose(RxUtils.bindToLifecycle(this))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new Consumer<BaseResponse<LoginInfo>>() {
                    @Override
                    public void accept(BaseResponse<LoginInfo> response) throws Exception {
                        // Every response check on these screens treats 5000 as success. Any other
                        // code counts as a rejected login.
                        if (response.getCode() == 5000) {
                            // The login is written to storage and mirrored in Configure.user
                            // before the event is posted. Subscribers that react to LoginEvent can
                            // therefore read either copy.
                            LoginUtil.saveLogin(response.getData());
                            Configure.user = response.getData();
                            RxBus.getDefault().post(new LoginEvent());
                            // Closes login and returns to whichever screen opened it.
                            finish();
                        } else {
                            // Shows the server's own message, so the wording of a rejection comes
                            // from the server.
                            ToastUtils.showShort(response.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request is only logged with no toast. The screen stays open, so
                        // the user can try again.
                        JDLog.printError(throwable);
                    }
                });
    }
}
