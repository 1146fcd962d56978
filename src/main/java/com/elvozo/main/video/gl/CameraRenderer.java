/*
 * A GPUImageFilter that draws the camera frame to the screen. adjustPreviewSize rebuilds the
 * inherited vertex and texture-coordinate buffers: it scales the quad to keep the frame's aspect
 * ratio inside the surface, and picks a rotation and mirroring mapping by camera facing. The
 * result is cached and recomputed only when the sizes or the facing change.
 */
package com.elvozo.main.video.gl;

import com.elvozo.main.video.gl.egl.glUtils;
import com.elvozo.utils.OpenGlUtils;

/**
 * 相机画面上屏渲染器：FBO 里是未旋转的相机画面（传感器方向），这里转正、按宽高比适配屏幕，前置摄像头镜像显示
 */
public class CameraRenderer extends GPUImageFilter {

    /**
     * -1 equals neither 0 nor 1, so the first call always computes.
     */
    private int mFront = -1;
    private int mSurfaceWidth;
    private int mSurfaceHeight;

    public CameraRenderer(int vertexShader, int fragmentShader) {
        super(OpenGlUtils.readShaderFromRawResource(vertexShader),
                OpenGlUtils.readShaderFromRawResource(fragmentShader), false);
        init();
    }

    /**
     * @param front 1 前置摄像头，0 后置
     */
    public void adjustPreviewSize(int textureWidth, int textureHeight, int surfaceWidth, int surfaceHeight, int front) {
        // 尺寸与摄像头都没变时沿用上次的坐标
        if (mFront == front && mTextureWidth == textureWidth && mTextureHeight == textureHeight
                && mSurfaceWidth == surfaceWidth && mSurfaceHeight == surfaceHeight) {
            return;
        }
        mFront = front;
        mTextureWidth = textureWidth;
        mTextureHeight = textureHeight;
        mSurfaceWidth = surfaceWidth;
        mSurfaceHeight = surfaceHeight;

        // 保持宽高比放进屏幕，例如 720x1280 的纹理在 1080x2160 的屏幕上 scaleY = 0.5 / 0.5625 = 0.889
        float textureRatio = textureWidth * 1.0f / textureHeight;
        float screenRatio = surfaceWidth * 1.0f / surfaceHeight;
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        if (textureRatio > screenRatio) {
            scaleY = screenRatio / textureRatio;
        } else {
            scaleX = textureRatio / screenRatio;
        }
        // 顶点顺序：左下、右下、左上、右上
        float[] vertex = {
                -scaleX, -scaleY,
                scaleX, -scaleY,
                -scaleX, scaleY,
                scaleX, scaleY
        };
        // 后置：顺时针转 90 度；前置：逆时针转 90 度再左右镜像
        float[] textureCoord = front == 1 ? new float[]{
                0f, 0f,
                0f, 1f,
                1f, 0f,
                1f, 1f
        } : new float[]{
                1f, 0f,
                1f, 1f,
                0f, 0f,
                0f, 1f
        };
        // These replace the buffers inherited from GPUImageFilter, and the next draw uses them.
        mVertexCoordBuffer = glUtils.createFloatBuffer(vertex);
        mTextureCoordBuffer = glUtils.createFloatBuffer(textureCoord);
    }
}
