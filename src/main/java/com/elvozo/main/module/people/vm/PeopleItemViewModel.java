/*
 * Backs one row of the personal-centre menu. It is built from a PeopleItem and resolves the row's
 * drawable once in the constructor. itemClick matches the item's display name against fixed labels
 * to open a screen or the share sheet, then toasts the name when the drawable id is -1. The labels
 * must equal PeopleViewModel's titles text for text.
 */
package com.elvozo.main.module.people.vm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.elvozo.R;
import com.elvozo.main.module.people.entity.PeopleItem;
import com.elvozo.main.module.people.ui.AboutActivity;
import com.elvozo.main.module.people.ui.ArtifactActivity;
import com.elvozo.main.module.people.ui.HelpActivity;
import com.elvozo.main.module.people.ui.InviteFriendsActivity;
import com.elvozo.main.module.people.ui.MessageActivity;
import com.elvozo.main.module.people.ui.OnlineActivity;
import com.elvozo.main.module.people.ui.userCourses.CourseDraftActivity;

import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.utils.ToastUtils;

/**
 * @describe 设置 item 属性 的  viewModel 对象
 */

public class PeopleItemViewModel extends BaseViewModel {

    public PeopleItem entity;
    public Drawable drawable;


    public PeopleItemViewModel(Context context, PeopleItem peopleItem) {
        super(context);
        this.entity = peopleItem;
        // Resolved eagerly, so the PeopleItem's drawable id must name an existing resource when
        // the row is created.
        drawable = context.getResources().getDrawable(peopleItem.getDrawableImg());

    }


    public BindingCommand itemClick = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {

            // Matches on exact label text, and the first match wins. A title renamed in
            // PeopleViewModel matches no branch and opens nothing. This branch casts the context
            // to Activity, so the row must be created with an Activity context.
            if ("我的草稿".equals(entity.getName())) {
                CourseDraftActivity.startActivity((Activity) context);
            } else if ("我的消息".equals(entity.getName())) {
                startActivity(MessageActivity.class);
            } else if ("在线瞬课".equals(entity.getName())) {
                startActivity(OnlineActivity.class);
            } else if ("邀请好友".equals(entity.getName())) {
                startActivity(InviteFriendsActivity.class);
            } else if ("神器".equals(entity.getName())) {
                // Opens the screen through the raw context instead of the base startActivity, so
                // it can attach the drawable resource id under the extra key "large_pic".
                Intent artIntent = new Intent(context, ArtifactActivity.class);
                artIntent.putExtra("large_pic", R.drawable.bg_artifact);
                context.startActivity(artIntent);
            } else if ("帮助与反馈".equals(entity.getName())) {
                startActivity(HelpActivity.class);
            } else if ("关于瞬课".equals(entity.getName())) {
                startActivity(AboutActivity.class);
            } else if ("分享给好友".equals(entity.getName())) {
                showShare();
            }

            // Runs after the name dispatch on every click, whether or not a label matched.
            if (entity.getDrawableImg() == -1) {
                ToastUtils.showShort(entity.getName());
            } else {
                Bundle mBundle = new Bundle();
                mBundle.putParcelable("entity", entity);
            }
        }
    });

    /**
     * onkeyShare 分享
     */
    private void showShare() {
        // Builds the share dialog with the same fixed message as both title and text, then shows
        // it with the view model's context.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle("赶紧去下载瞬课app体验吧!!!");
        oks.setText("赶紧去下载瞬课app体验吧!!!");
        oks.setImagePath("/sdcard/test.jpg");
        // 启动分享GUI
        oks.show(context);
    }

}
