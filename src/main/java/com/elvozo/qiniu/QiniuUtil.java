package com.elvozo.qiniu;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.elvozo.main.tool.log.JDLog;
import com.elvozo.utils.FileUtil;
import com.elvozo.utils.PathConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 七牛上传用的工具
 */
public class QiniuUtil {

    /**
     * Uri 转成带扩展名的文件路径：file Uri 直接取路径，content Uri 复制到上传目录
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File file = new File(PathConfig.getMediaUploadDir(), System.nanoTime() + "." + (ext == null ? "jpg" : ext));
        try {
            FileUtil.copy(resolver.openInputStream(uri), new FileOutputStream(file));
        } catch (IOException e) {
            JDLog.printError(e);
        }
        return file.getAbsolutePath();
    }
}
