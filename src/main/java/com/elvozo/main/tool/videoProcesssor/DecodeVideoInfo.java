/*
 * Plain holder of a decoded video's duration, size, rotation and bitrate.
 */
package com.elvozo.main.tool.videoProcesssor;

public class DecodeVideoInfo {
    public long duration;
    public int width;
    public int height;
    public int rotation;
    public int bitrate;
}
