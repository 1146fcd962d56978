/*
 * Loads the online page into a WebView. Its address is the same base URL the REST client uses,
 * plus the page name.
 */
package com.elvozo.main.module.people.ui;

import android.os.Bundle;
import android.webkit.WebViewClient;

import com.elvozo.R;
import com.elvozo.RetrofitClient;
import com.elvozo.databinding.ActivityOnlineBinding;
import com.elvozo.main.ui.TitleBarActivity;

/**
 * 在线瞬课：在 WebView 中打开应用的在线站点（地址取自服务器设置）
 */
public class OnlineActivity extends TitleBarActivity<ActivityOnlineBinding> {
    /**
     * Also used by InviteFriendsActivity, so invite links point at the same page this screen
     * opens.
     */
    public static final String ONLINE_PAGE = "online.html";

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_online;
    }

    @Override
    public void initData() {
        initTitleBar(binding.layoutTitleBar, "在线瞬课");
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        binding.wvOnline.setWebViewClient(new WebViewClient());
        binding.wvOnline.loadUrl(RetrofitClient.baseUrl() + ONLINE_PAGE);
    }
}
