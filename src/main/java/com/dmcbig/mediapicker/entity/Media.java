/*
 * Plain holder for one MediaStore row. Its size is in bytes, and its type is the MediaStore media
 * type constant.
 */
package com.dmcbig.mediapicker.entity;

/**
 * 一个媒体文件（MediaStore 一行），time 为添加时间（秒）
 */
public class Media {
    public String path;
    public long time;
    public int mediaType;
    public long size;

    public Media(String path, long time, int mediaType, long size) {
        this.path = path;
        this.time = time;
        this.mediaType = mediaType;
        this.size = size;
    }
}
