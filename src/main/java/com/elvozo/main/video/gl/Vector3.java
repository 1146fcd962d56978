package com.elvozo.main.video.gl;

/**
 * 三维向量（贴纸的平移、缩放）
 */
public class Vector3 {
    public float x;
    public float y;
    public float z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
