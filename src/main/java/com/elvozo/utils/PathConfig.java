/*
 * Hands out folders for crash logs, camera output, models, video, audio, drafts, music and
 * uploads, each a named subfolder of the cache root from PathUtil. Most folder getters create
 * their folder first and return it only if it then exists, else fall back to the cache root
 * itself, so callers get a path even when creation fails but may then find files from different
 * uses mixed together. The save folder is chosen once and cached, the poster folder is wiped on
 * every call, and the head image edit path is returned without being created.
 */
package com.elvozo.utils;

import android.text.TextUtils;

public class PathConfig {

    private static String sHttpCache;
    private static String sMediaSavePath;
    private static String sMediaCachePath;

    public static String getCrashCacheDir() {
        // For a cache root of /x this gives /x/CrashCache, or /x itself if that folder can't be
        // made.
        String dir = PathUtil.getCacheDir() + "/CrashCache";
        FileUtil.ensureDir(dir);
        if (FileUtil.isDirExist(dir)) {
            return dir;
        } else {
            return PathUtil.getCacheDir();
        }
    }

    public static String getCameraOutputDir() {
        String dir = PathUtil.getCacheDir() + "/image";
        FileUtil.ensureDir(dir);
        if (FileUtil.isDirExist(dir)) {
            return dir;
        } else {
            return PathUtil.getCacheDir();
        }
    }

    //判断model存放路径是否存在
    public static String getModelDir() {
        String dir = PathUtil.getCacheDir() + "/model";
        FileUtil.ensureDir(dir);
        if (FileUtil.isDirExist(dir)) {
            return dir;
        } else {
            return PathUtil.getCacheDir();
        }
    }

    public static String getObjFilePath(String fileName) {
        // The file itself is not checked; only the model folder is created.
        return getModelDir() + "/" + fileName;
    }

    //每次调用都会先删除poster目录再重新创建
    public static final String getVideoPosterOutputDir() {
        String dir = PathUtil.getCacheDir() + "/poster";
        // Deleting first drops every file left from an earlier call, so a poster path held from
        // before no longer points at a file.
        FileUtil.deleteDir(dir);
        FileUtil.ensureDir(dir);
        if (FileUtil.isDirExist(dir)) {
            return dir;
        } else {
            return PathUtil.getCacheDir();
        }
    }

    /**
     * Each call goes through getVideoPosterOutputDir and so clears the folder: asking for a second
     * poster name deletes the first poster. An empty or null name becomes pic.jpg.
     */
    public static final String getVideoPosterOutputPicPath(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return getVideoPosterOutputDir() + "/pic.jpg";
        } else {
            return getVideoPosterOutputDir() + "/" + filename;
        }
    }

    public static String getCameraOutputPicPath() {
        // The name is fixed, so every call returns the same path and a new capture written there
        // takes the old one's place.
        return getCameraOutputDir() + "/pic.jpg";
    }

    public static String getCameraOutputVideoPath() {
        return getCameraOutputDir() + "/video.mp4";
    }

    //video存储目录
    public static String getVideoCacheDir() {
        String dir = PathUtil.getCacheDir() + "/videoCache";
        FileUtil.ensureDir(dir);
        if (FileUtil.isDirExist(dir)) {
            return dir;
        } else {
            return PathUtil.getCacheDir();
        }
    }

    //video转码缓存目录
    public static String getVideoTransCodeCacheDir() {
        String dir = PathUtil.getCacheDir() + "/videoTransCodeCache";
        FileUtil.ensureDir(dir);
        if (FileUtil.isDirExist(dir)) {
            return dir;
        } else {
            return PathUtil.getCacheDir();
        }
    }

    //video播放缓存目录
    public static String getVideoPlayCacheDir() {
        String dir = PathUtil.getCacheDir() + "/videoPlayCache";
        FileUtil.ensureDir(dir);
        if (FileUtil.isDirExist(dir)) {
            return dir;
        } else {
            return PathUtil.getCacheDir();
        }
    }

    //video缩略图缓存目录
    public static String getVideoThumbCacheDir() {
        String dir = PathUtil.getCacheDir() + "/videoThumbCache";
        FileUtil.ensureDir(dir);
        if (FileUtil.isDirExist(dir)) {
            return dir;
        } else {
            return PathUtil.getCacheDir();
        }
    }

    //video录制缓存目录
    public static String getVideoRecordCacheDir() {
        String dir = PathUtil.getCacheDir() + "/videoRecordCache";
        FileUtil.ensureDir(dir);
        if (FileUtil.isDirExist(dir)) {
            return dir;
        } else {
            return PathUtil.getCacheDir();
        }
    }

    //音频缓存目录
    public static String getSoundRecordCacheDir() {
        String dir = PathUtil.getCacheDir() + "/soundRecordCache";
        FileUtil.ensureDir(dir);
        if (FileUtil.isDirExist(dir)) {
            return dir;
        } else {
            return PathUtil.getCacheDir();
        }
    }

    //草稿缓存目录
    public static String getDraftsCacheDir() {
        String dir = PathUtil.getCacheDir() + "/draftsCache";
        FileUtil.ensureDir(dir);
        if (FileUtil.isDirExist(dir)) {
            return dir;
        } else {
            return PathUtil.getCacheDir();
        }
    }

    //片段剪辑的缓存目录
    public static String getVideoClipCacheDir() {
        String dir = PathUtil.getCacheDir() + "/videoClipCache";
        FileUtil.ensureDir(dir);
        if (FileUtil.isDirExist(dir)) {
            return dir;
        } else {
            return PathUtil.getCacheDir();
        }
    }

    //变速剪辑的缓存目录
    public static String getVideoSpeedCacheDir() {
        String dir = PathUtil.getCacheDir() + "/videoSpeedCache";
        FileUtil.ensureDir(dir);
        if (FileUtil.isDirExist(dir)) {
            return dir;
        } else {
            return PathUtil.getCacheDir();
        }
    }

    //音乐缓存目录
    public static String getMusicCacheDir() {
        String dir = PathUtil.getCacheDir() + "/musicCache";
        FileUtil.ensureDir(dir);
        if (FileUtil.isDirExist(dir)) {
            return dir;
        } else {
            return PathUtil.getCacheDir();
        }
    }

    public static String getSaveVideoDir() {
        // Cached after the first call, so later calls skip every existence check even if the
        // folder is later removed.
        if (!TextUtils.isEmpty(sMediaSavePath)) {
            return sMediaSavePath;
        }

        // The public folder on the SD card is tried first, then cache/save, then the cache root.
        String dir = DeviceUtil.getSDCardDir() + "/DCIM/ElvoZo";
        FileUtil.ensureDir(dir);
        if (FileUtil.isDirExist(dir)) {
            sMediaSavePath = dir;
            return sMediaSavePath;
        }

        dir = PathUtil.getCacheDir() + "/save";
        FileUtil.ensureDir(dir);
        if (FileUtil.isDirExist(dir)) {
            sMediaSavePath = dir;
            return sMediaSavePath;
        }

        // Last resort, cached like the others.
        sMediaSavePath = PathUtil.getCacheDir();
        return sMediaSavePath;
    }

    public static String getMediaUploadDir(){
        String dir = PathUtil.getCacheDir() + "/upload";
        FileUtil.ensureDir(dir);
        if (FileUtil.isDirExist(dir)) {
            return dir;
        } else {
            return PathUtil.getCacheDir();
        }
    }

    public static String getHeadImageEditDir() {
        // Unlike the other getters this does not create the folder; the caller must make it before
        // writing into it.
        return PathUtil.getCacheDir() + "/head_image_edit";
    }
}
