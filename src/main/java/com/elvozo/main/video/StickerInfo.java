/*
 * Holds one sticker's state as plain public fields: its bitmap, path and texture handle with size;
 * its start time and duration (default 1000); whether it is added or being edited; and its
 * translation, scale (default 1 on each axis), rotation angle and mirror flag.
 */
package com.elvozo.main.video;

import android.graphics.Bitmap;

import com.elvozo.main.video.gl.Vector3;

public class StickerInfo {

    public Bitmap image;
    public int imageTexture;
    public int textureW;
    public int textureH;
    public long startTime = 0;
    public long duraion = 1000;//贴纸默认时长1s

    public String imagePath;

    public boolean hasAdded = false;

    public boolean isEditing = false;

    /**
     * 图片的平移向量
     */
    public Vector3 mTranslateV = new Vector3();

    /**
     * 图片的缩放向量(x，y缩放 )
     */
    public Vector3 mScaleV = new Vector3(1f, 1f, 1f);

    /**
     * 图片旋转角度
     */
    public float touchRotateAngle = 0;

    public boolean isMirror = false;
}
