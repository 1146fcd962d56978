/*
 * Shows a share dialog that lets the user send a link described by shareMap to QQ, WeChat chat or
 * WeChat Moments through ShareSDK, copy the link to the clipboard, or save a QR code of the link
 * to the gallery. onCreate inflates the layout, builds the QR bitmap from the "url" entry,
 * stretches the root layout to screen width and wires the five option views to onClick. For the
 * three platform options, onClick copies the map's entries into a new ShareParams and registers
 * this dialog as the platform's listener. onComplete, onError and onCancel then close the dialog
 * when the share ends.
 */
package com.elvozo.view.sharedialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.elvozo.R;
import com.elvozo.utils.EncodingUtils;
import com.elvozo.utils.ImgUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享弹窗
 */
public class ShareDialogs extends AlertDialog implements View.OnClickListener, PlatformActionListener {
    /**
     * Log tag used by the three ShareSDK callbacks.
     */
    private final String TAG = "ShareDialogs";
    private Context context;
    private LinearLayout ll_all;
    private LinearLayout v_qq;
    private LinearLayout v_wxpyq;
    private LinearLayout v_wx;
    private LinearLayout v_qr_code;
    private LinearLayout v_copy;

    /**
     * Screen width in pixels, read in onCreate and used to stretch ll_all across the full width.
     */
    private int widthPixels;
    private int heightPixels;

    /*
     * shareMap 键值:
     * "imageUrl"   分享图标
     * "url"        分享的地址
     * "title"      分享标题
     * "des"        分享描述
     */
    private Map<String, String> shareMap = new HashMap<>();

    /**
     * Created in onCreate from the host Activity; only the QR-code option uses it, to ask for
     * storage permissions before saving.
     */
    private RxPermissions rxPermission;


    //申请基础权限常量
    protected static final String[] SAVE_PIC_BASIC_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Built once in onCreate from the share url, so the saved image matches the url given at
     * construction.
     */
    private Bitmap qrCodeBitmap;

    /**
     * The map passed here replaces the empty default, and every option reads its entries by key;
     * an absent key yields null, which is handed on unchanged. The context must be an Activity,
     * since onCreate casts it to one.
     */
    public ShareDialogs(Context context, Map<String, String> shareMap, int theme) {
        super(context, theme);
        this.context = context;
        this.shareMap = shareMap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shares);
        // The cast throws ClassCastException if the dialog was built with a non-Activity context,
        // such as the application context.
        rxPermission = new RxPermissions((Activity) context);

        //二维码
        String shareUrl = shareMap.get("url");
        // Encodes the url as a 500 by 500 pixel QR code with the launcher icon passed as its logo;
        // it is made eagerly, whether or not the user later picks the QR option.
        qrCodeBitmap = EncodingUtils.createQRCode(shareUrl, 500, 500, BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));

        DisplayMetrics mDisplayMetrics = context.getResources().getDisplayMetrics();

        //获取status_bar_height资源的ID
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //获取状态栏高度
            context.getResources().getDimensionPixelSize(resourceId);
        }
        // 得到屏幕宽度
        widthPixels = mDisplayMetrics.widthPixels;
        //  得到屏幕高度
        heightPixels = mDisplayMetrics.heightPixels;

        v_qq = findViewById(R.id.v_qq);
        v_wxpyq = findViewById(R.id.v_wxpyq);
        v_wx = findViewById(R.id.v_wx);
        v_qr_code = findViewById(R.id.v_qr_code);
        v_copy = findViewById(R.id.v_copy);
        ll_all = findViewById(R.id.ll_all);

        // Replaces ll_all's layout params so the root row spans the whole screen width, for
        // example 1080 px on a 1080 by 2340 display, with height wrapping its content.
        ll_all.setLayoutParams(new LinearLayout.LayoutParams(widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Must come after the findViewById calls above, because setListeners dereferences each
        // view field.
        setListeners();
    }

    /**
     * 设置点击事件, 监听器
     */
    private void setListeners() {
        v_qq.setOnClickListener(this);
        v_wxpyq.setOnClickListener(this);
        v_wx.setOnClickListener(this);
        v_qr_code.setOnClickListener(this);
        v_copy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        Platform.ShareParams sp;

        // A fresh ShareParams per click, so values from an earlier share never carry over.
        sp = new Platform.ShareParams();
        switch (view.getId()) {
            case R.id.v_copy:    //复制
                String url = shareMap.get("url");
                ClipboardManager c = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                c.setPrimaryClip(ClipData.newPlainText("shunke", url));

                Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                dismiss();
                break;

            case R.id.v_qq:        //QQ

                String videoUrl = shareMap.get("url");

                String imageUrl = shareMap.get("imageUrl");
                String title = shareMap.get("title");
                String des = shareMap.get("des");

                sp.setTitle(title);
                // QQ takes the link through setTitleUrl and no share type, unlike the two WeChat
                // cases, which use setUrl with SHARE_WEBPAGE.
                sp.setTitleUrl(videoUrl);
                sp.setText(des);
                sp.setImageUrl(imageUrl);

                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                // Registering this dialog as listener routes the outcome to onComplete, onError or
                // onCancel, which close the dialog; the platform cases do not dismiss here.
                qq.setPlatformActionListener(this);
                qq.share(sp);
                break;

            case R.id.v_wx:     //微信
                //地址:   imageUrl,    url,    title,      des
                String video_url = shareMap.get("url");
                String imageUrl1 = shareMap.get("imageUrl");
                String des1 = shareMap.get("des");
                String title1 = shareMap.get("title");

                sp.setTitle(title1);
                sp.setText(des1);
                sp.setImageUrl(imageUrl1);
                sp.setUrl(video_url);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                Platform wx = ShareSDK.getPlatform(Wechat.NAME);
                wx.setPlatformActionListener(this);
                wx.share(sp);
                break;

            case R.id.v_wxpyq:  //朋友圈

                String video_url_circle = shareMap.get("url");

                String imageUrl_circle = shareMap.get("imageUrl");
                String des_circle = shareMap.get("des");
                String title_circle = shareMap.get("title");

                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(title_circle);
                sp.setImageUrl(imageUrl_circle);
                sp.setText(des_circle);
                sp.setUrl(video_url_circle);

                Platform wxMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                wxMoments.setPlatformActionListener(this);
                wxMoments.share(sp);
                break;

            case R.id.v_qr_code:

                //申请保存图片权限
                rxPermission.request(SAVE_PIC_BASIC_PERMISSIONS)
                        .subscribe(granted -> {
                            if (granted) {
                                Boolean isSave = ImgUtils.saveImageToGallery(context, qrCodeBitmap);
                                Log.e("QRCodeActivity", "保存 ： " + isSave);

                                if (isSave) {
                                    Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, "权限请求失败", Toast.LENGTH_SHORT).show();
                            }
                        });

                // Dismiss runs right after subscribing, without waiting for the permission answer;
                // the toasts above use the stored context rather than the dialog.
                dismiss();
                break;
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Log.e(TAG, "onComplete --- 分享成功");
        dismiss();
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Only the message is logged; the user sees no error.
        Log.e(TAG, "throwable " + throwable.getMessage());
        dismiss();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Log.e(TAG, "onCancel --- ");
        dismiss();
    }

}
