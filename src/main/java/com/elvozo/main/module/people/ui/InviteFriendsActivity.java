/*
 * Builds an invite link from the request base URL, the online page name and the stored mobile
 * number. The link is shown as text and as a 500x500 QR code with the launcher icon placed in it,
 * and the share button offers it through OnekeyShare.
 */
package com.elvozo.main.module.people.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.elvozo.R;
import com.elvozo.PreferencesConst;
import com.elvozo.RetrofitClient;
import com.elvozo.databinding.ActivityInviteFriendsBinding;
import com.elvozo.main.ui.TitleBarActivity;
import com.elvozo.utils.EncodingUtils;
import com.elvozo.utils.PreferencesUtils;

/**
 * 邀请好友：邀请链接的二维码，并可分享链接
 */
public class InviteFriendsActivity extends TitleBarActivity<ActivityInviteFriendsBinding> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_invite_friends;
    }

    @Override
    public void initData() {
        initTitleBar(binding.layoutTitleBar, "邀请好友");
        // 邀请链接：在线瞬课页面，带上邀请人手机号
        final String link = RetrofitClient.baseUrl() + OnlineActivity.ONLINE_PAGE + "?inviter="
                + PreferencesUtils.getStringPreference(PreferencesConst.PREFERENCE_MOBILE, "");
        // If no mobile was stored, the default leaves the link ending in "?inviter=" with nothing
        // after it.
        binding.tvInviteLink.setText(link);
        // The 500 by 500 size and the launcher bitmap are passed to EncodingUtils together with
        // the same link string shown above.
        binding.ivInviteQrcode.setImageBitmap(EncodingUtils.createQRCode(link, 500, 500,
                BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)));
        binding.btnInviteShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new share object, so no settings carry over from one tap to
                // the next.
                OnekeyShare oks = new OnekeyShare();
                oks.disableSSOWhenAuthorize();
                oks.setTitle("邀请你一起来瞬课");
                // The link variable is final, which lets this anonymous listener use the same
                // string that was shown and encoded.
                oks.setText("邀请你一起来瞬课: " + link);
                oks.show(InviteFriendsActivity.this);
            }
        });
    }
}
