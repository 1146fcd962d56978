package com.elvozo.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elvozo.Env;
import com.elvozo.main.tool.log.JDLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtil {

    /**
     * 把 assets 下一个目录里的文件（不含子目录）复制到 destDir（以 "/" 结尾），已存在的文件不再复制
     */
    public static void copyDirFromAssets(String assetDir, String destDir) {
        AssetManager assets = Env.getContext().getAssets();
        try {
            FileUtil.ensureDir(destDir);
            for (String name : assets.list(assetDir)) {
                if (!new File(destDir + name).exists()) {
                    FileUtil.copy(assets.open(assetDir + "/" + name), new FileOutputStream(destDir + name));
                }
            }
        } catch (IOException e) {
            JDLog.printError(e);
        }
    }

    //读取 assets 中的图片，失败返回 null
    public static Bitmap readBitmap(String assetPath) {
        try (InputStream in = Env.getContext().getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            JDLog.printError(e);
            return null;
        }
    }
}
