/*
 * MediaLoader restricted by its selection string to MediaStore rows whose media type is video.
 */
package com.dmcbig.mediapicker.data;

import android.content.Context;
import android.provider.MediaStore;

/**
 * 只读取视频
 */
public class VideoLoader extends MediaLoader {
    public VideoLoader(Context context, DataCallback callback) {
        super(context, callback, MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
    }
}
