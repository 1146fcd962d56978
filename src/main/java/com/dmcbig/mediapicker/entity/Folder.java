/*
 * Holds a mutable list of Media; callers add to the list getMedias returns.
 */
package com.dmcbig.mediapicker.entity;

import java.util.ArrayList;

/**
 * 媒体文件夹
 */
public class Folder {
    private ArrayList<Media> medias = new ArrayList<>();

    public ArrayList<Media> getMedias() {
        return medias;
    }
}
