package com.elvozo.main.video.view.clipview;

import android.content.Context;

import com.elvozo.main.video.view.VideoDurationAdapter;

/**
 * 裁剪条下方的视频缩略图，与时长选择条相同
 */
public class VideoClipAdapter extends VideoDurationAdapter {

    public VideoClipAdapter(Context context) {
        super(context);
    }
}
