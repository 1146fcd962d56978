/*
 * Picks and caches the app's cache and data root folders, preferring external app storage and
 * falling back to internal storage when external storage is absent or the folder can't be created.
 * Each result is found once and kept in a static field for all later calls.
 */
package com.elvozo.utils;

import android.content.Context;
import android.text.TextUtils;

import com.elvozo.Env;

import java.io.File;

public class PathUtil {

    private static String sCacheDirPath;
    private static String sCacheDataPath;

    public static String getCacheDir() {
        if (!TextUtils.isEmpty(sCacheDirPath)) {
            return sCacheDirPath;
        }

        Context context = Env.getContext();
        // Null when external storage isn't available, which sends control to the internal
        // fallback.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir != null) {
            String cacheDirPath = cacheDir.getAbsolutePath();
            FileUtil.ensureDir(cacheDirPath);
            if (FileUtil.isDirExist(cacheDirPath)) {
                sCacheDirPath = cacheDirPath;
                return sCacheDirPath;
            }
        }

        // The internal path is cached without checking that it exists.
        String cacheDirPath = context.getCacheDir().getAbsolutePath();
        FileUtil.ensureDir(cacheDirPath);
        sCacheDirPath = cacheDirPath;
        return sCacheDirPath;
    }

    public static String getDataDir() {
        if (!TextUtils.isEmpty(sCacheDataPath)) {
            return sCacheDataPath;
        }

        Context context = Env.getContext();
        // Gives a folder named "files" inside the app's external files area.
        File dataDir = context.getExternalFilesDir("files");
        if (dataDir != null) {
            String dataDirPath = dataDir.getAbsolutePath();
            FileUtil.ensureDir(dataDirPath);
            if (FileUtil.isDirExist(dataDirPath)) {
                sCacheDataPath = dataDirPath;
                return sCacheDataPath;
            }
        }

        String dataDirPath = context.getFilesDir().getAbsolutePath();
        FileUtil.ensureDir(dataDirPath);
        sCacheDataPath = dataDirPath;
        return sCacheDataPath;
    }
}
