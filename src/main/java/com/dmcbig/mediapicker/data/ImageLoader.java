/*
 * MediaLoader restricted by its selection string to MediaStore rows whose media type is image.
 */
package com.dmcbig.mediapicker.data;

import android.content.Context;
import android.provider.MediaStore;

/**
 * 只读取图片
 */
public class ImageLoader extends MediaLoader {
    public ImageLoader(Context context, DataCallback callback) {
        super(context, callback, MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
    }
}
