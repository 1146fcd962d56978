/*
 * An abstract base for data-binding screens with a shared title bar. It gives the mvvmhabit
 * BaseActivity a plain BaseViewModel, bound to the layout's viewModel variable. Subclasses call
 * initTitleBar with their included bar binding to set the title and wire the back icon, and call
 * submitAndFinish to send a form request, show the server's message and close on success.
 */
package com.elvozo.main.ui;

import android.annotation.SuppressLint;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.elvozo.BR;
import com.elvozo.databinding.LayoutTitleBarBinding;
import com.elvozo.main.tool.log.JDLog;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.http.BaseResponse;
import me.goldze.mvvmhabit.utils.RxUtils;
import me.goldze.mvvmhabit.utils.ToastUtils;

/**
 * 带标题栏的页面：标题文字，返回键关闭页面；不用自己的 ViewModel
 */
public abstract class TitleBarActivity<V extends ViewDataBinding> extends BaseActivity<V, BaseViewModel> {

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public BaseViewModel initViewModel() {
        return new BaseViewModel(this);
    }

    /**
     * Call this after the subclass's binding exists; the back icon finishes only this activity.
     */
    protected void initTitleBar(LayoutTitleBarBinding bar, String title) {
        bar.tvTitle.setText(title);
        bar.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 提交表单：提示服务器返回的消息，成功（5000）后关闭页面
     */
    @SuppressLint("CheckResult")
    protected void submitAndFinish(Observable<BaseResponse> request) {
        // The transformers apply in this order before subscribing. Errors reach the second
        // consumer, which only logs them, so a failed request leaves the page open without a
        // toast.
        request.compose(RxUtils.bindToLifecycle(this))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) throws Exception {
                        ToastUtils.showShort(response.getMessage());
                        // For any other code the message is still shown, but the page stays open.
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
