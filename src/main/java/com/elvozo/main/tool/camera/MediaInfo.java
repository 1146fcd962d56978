/*
 * Plain data holder for captured media: rotation, preview size, duration, camera source and facing
 * flags.
 */
package com.elvozo.main.tool.camera;

public class MediaInfo {
    public int rotation;
    public int previewWidth,previewHeight, duration;
    public boolean isFromCamera = true;
    public boolean isFacingFront;
}
