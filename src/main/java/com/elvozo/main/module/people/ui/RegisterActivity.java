/*
 * Registration screen, which also holds the shared verification-code helper. getVerificationCode
 * is static and takes the calling activity, mobile field and button as arguments, so
 * AlterPasswordActivity can reuse it with its own views. register checks that name, major, mobile,
 * code and password are filled in and that both passwords match. Only then does it hand the
 * request to submitAndFinish.
 */
package com.elvozo.main.module.people.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.RetrofitClient;
import com.elvozo.databinding.ActivityRegisterBinding;
import com.elvozo.main.module.people.api.PeopleApiService;
import com.elvozo.main.tool.log.JDLog;
import com.elvozo.main.ui.TitleBarActivity;
import com.elvozo.utils.CountDownTimerUtils;

import io.reactivex.functions.Consumer;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.http.BaseResponse;
import me.goldze.mvvmhabit.utils.RxUtils;
import me.goldze.mvvmhabit.utils.ToastUtils;

/**
 * 注册：姓名、专业、手机号、验证码、两次密码
 */
public class RegisterActivity extends TitleBarActivity<ActivityRegisterBinding> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_register;
    }

    @Override
    public void initData() {
        initTitleBar(binding.layoutTitleBar, "注册");
        binding.btnRegisterVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerificationCode(RegisterActivity.this, binding.etRegisterMobile, binding.btnRegisterVerification);
            }
        });
        binding.btnEnsureRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    /**
     * 获取验证码，成功后按钮倒计时 60 秒（注册与修改密码共用）
     */
    @SuppressLint("CheckResult")
    static void getVerificationCode(BaseActivity activity, EditText etMobile, final TextView btnCode) {
        // Read at call time, so it reflects the field's current text, not its text when the
        // listener was attached.
        String mobile = etMobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        // The lifecycle binding uses the activity passed in, so the subscription follows whichever
        // screen made the call.
        RetrofitClient.getInstance().create(PeopleApiService.class)
                .getVerificationCode(mobile)
                .compose(RxUtils.bindToLifecycle(activity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) throws Exception {
                        // The server message is shown for both success and failure.
                        ToastUtils.showShort(response.getMessage());
                        if (response.getCode() == 5000) {
                            // 60000 ms in total with 1000 ms ticks, so the button counts down 60
                            // steps, one per second. The countdown starts only on code 5000.
                            new CountDownTimerUtils(btnCode, 60000, 1000).start();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On an error the failure is only logged, and no countdown starts.
                        JDLog.printError(throwable);
                    }
                });
    }

    private void register() {
        String name = binding.etRegisterName.getText().toString().trim();
        String major = binding.etRegisterSpecialization.getText().toString().trim();
        String mobile = binding.etRegisterMobile.getText().toString().trim();
        String code = binding.etRegisterVerification.getText().toString().trim();
        // The passwords are compared without trimming, so "abc" and "abc " count as different and
        // trigger the mismatch toast.
        String password = binding.etRegisterPassword.getText().toString();
        String ensure = binding.etRegisterEnsure.getText().toString();
        // The confirmation field is not in this empty check. If it is blank while the password is
        // not, the equality test below rejects it instead.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(major) || TextUtils.isEmpty(mobile)
                || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
            ToastUtils.showShort("请填写完整的注册信息");
            return;
        }
        // Runs only after every required field passed, so the mismatch toast never hides a
        // missing-field problem.
        if (!password.equals(ensure)) {
            ToastUtils.showShort("两次输入的密码不一致");
            return;
        }
        // 注册成功回到登录页
        submitAndFinish(RetrofitClient.getInstance().create(PeopleApiService.class)
                .register(name, major, mobile, code, password));
    }
}
