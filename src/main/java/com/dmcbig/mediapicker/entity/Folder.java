package com.dmcbig.mediapicker.entity;

import java.util.ArrayList;

/**
 * 媒体文件夹
 */
public class Folder {
    public String name;
    private ArrayList<Media> medias = new ArrayList<>();

    public Folder(String name) {
        this.name = name;
    }

    public ArrayList<Media> getMedias() {
        return medias;
    }
}
