package com.elvozo.main.module.people.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;

import com.elvozo.BR;
import com.elvozo.R;
import com.elvozo.RetrofitClient;
import com.elvozo.databinding.ActivityOnlineBinding;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.base.BaseViewModel;

/**
 * 在线瞬课：在 WebView 中打开应用的在线站点（地址取自服务器设置）
 */
public class OnlineActivity extends BaseActivity<ActivityOnlineBinding, BaseViewModel> {
    public static final String ONLINE_PAGE = "online.html";

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_online;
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
        binding.layoutTitleBar.tvTitle.setText("在线瞬课");
        binding.layoutTitleBar.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.wvOnline.setWebViewClient(new WebViewClient());
        binding.wvOnline.loadUrl(RetrofitClient.baseUrl() + ONLINE_PAGE);
    }
}
