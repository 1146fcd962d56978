package com.dmcbig.mediapicker.entity;

/**
 * 一个媒体文件（MediaStore 一行），time 为添加时间（秒）
 */
public class Media {
    public String path;
    public String name;
    public long time;
    public int mediaType;
    public long size;
    public int id;

    public Media(String path, String name, long time, int mediaType, long size, int id) {
        this.path = path;
        this.name = name;
        this.time = time;
        this.mediaType = mediaType;
        this.size = size;
        this.id = id;
    }
}
