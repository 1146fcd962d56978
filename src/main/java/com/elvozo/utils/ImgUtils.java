package com.elvozo.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.elvozo.main.tool.log.JDLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存到相册
 */
public class ImgUtils {

    /**
     * 保存到 DCIM/ElvoZo 并通知媒体库扫描，成功返回 true
     */
    public static boolean saveImageToGallery(Context context, Bitmap bmp) {
        File file = new File(PathConfig.getSaveVideoDir(), "qr_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                return false;
            }
        } catch (IOException e) {
            JDLog.printError(e);
            return false;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }
}
