package com.elvozo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

    //读取图片文件，失败返回 null
    public static Bitmap readBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
