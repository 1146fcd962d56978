package com.elvozo.main.video.gl.egl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * 纹理创建
 */
public class GlUtil {

    /**
     * 生成并绑定一个纹理（GL_TEXTURE_2D 或 GL_TEXTURE_EXTERNAL_OES），线性过滤、边缘截取
     */
    public static int createTexture(int target) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    /**
     * 同上，并把位图上传为纹理内容；位图为空时纹理无内容
     */
    public static int createTexture(int target, Bitmap bitmap) {
        int texture = createTexture(target);
        if (bitmap != null) {
            GLUtils.texImage2D(target, 0, bitmap, 0);
        }
        GLES20.glBindTexture(target, 0);
        return texture;
    }
}
