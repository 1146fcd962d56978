/*
 * Inflates the video preview layout into itself and reads the screen size at construction; it sets
 * up no listeners or other behaviour.
 */
package com.elvozo.main.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.elvozo.R;
import com.elvozo.utils.DeviceUtil;

public class VideoPreviewLayout extends RelativeLayout {

    private int mSreenWidth; //屏幕宽度
    private int mSreenHeight; //屏幕高度

    public VideoPreviewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //加载布局
        LayoutInflater.from(context).inflate(R.layout.layout_video_preview, this, true);

        // Both sizes are stored in fields that no shown method reads.
        mSreenWidth = DeviceUtil.getScreenWidth(context);
        mSreenHeight = DeviceUtil.getScreenHeight(context);

        //初始化Listener
        initListener();
    }

    // 初始化监听
    private void initListener() {

    }
}
