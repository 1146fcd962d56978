/*
 * Plain holder pairing a video path with a start and end time.
 */
package com.elvozo.main.video;

public class VideoTextureInfo {
    public String path;
    public long startTime;
    public long endTime;
}
