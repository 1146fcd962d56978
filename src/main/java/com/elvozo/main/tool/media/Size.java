/*
 * A mutable holder for a width and a height; the values are not checked.
 */
package com.elvozo.main.tool.media;

/**
 * 视频宽高
 */
public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
