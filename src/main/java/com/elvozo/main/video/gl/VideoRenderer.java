/*
 * Draws a video texture as a screen quad through the GPUImageFilter hooks: createBuffer supplies a
 * full-surface quad, bindTexture binds the texture to unit 0, setGLSLValues uploads the matrices,
 * and unBindTexture clears the binding. The adjust methods rebuild the vertex and texture buffers
 * so the texture keeps its aspect ratio inside the surface, and they also publish the chosen scale
 * to GlobalVideoState. They skip the rebuild when nothing in their check has changed.
 * adjustPreviewSize2 additionally mirrors the image horizontally when the angle is 90.
 */
package com.elvozo.main.video.gl;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.elvozo.R;
import com.elvozo.main.tool.log.JDLog;
import com.elvozo.main.video.GlobalVideoState;
import com.elvozo.main.video.gl.egl.glUtils;
import com.elvozo.utils.OpenGlUtils;

/**
 * 视频画面渲染器，按纹理与屏幕的宽高比缩放顶点进行显示
 */
public class VideoRenderer extends GPUImageFilter {

    /**
     * Scratch matrix reset to identity on every setGLSLValues call and uploaded as the MVP matrix.
     */
    protected float[] currMatrix = new float[16];

    /**
     * Texture aspect divided by surface aspect; for example, a 1920x1080 texture on a 1080x1920
     * surface gives 1.778 / 0.5625 ≈ 3.16.
     */
    float mRatioWidth = 1.0f;

    public VideoRenderer() {
        super(
                OpenGlUtils.readShaderFromRawResource(R.raw.video_filter_vertex),
                OpenGlUtils.readShaderFromRawResource(R.raw.no_filter_fragment), false);
        init();
    }

    /**
     * Takes raw resource ids for the two shaders; like the default constructor, it calls init only
     * after the base class holds the shader sources.
     */
    public VideoRenderer(int vertexShader, int fragmentShader) {
        super(OpenGlUtils.readShaderFromRawResource(vertexShader),
                OpenGlUtils.readShaderFromRawResource(fragmentShader), false);
        init();
    }

    @Override
    protected void createBuffer() {
        // Corners run top-left, top-right, bottom-left, bottom-right, and the texture coordinates
        // below pair each corner with the matching texel corner so the image appears upright.
        float vertex[] = {
                -1f, 1f,
                1f, 1f,
                -1f, -1f,
                1f, -1f
        };

        float fragment[] = {
                0f, 1f,
                1f, 1f,
                0f, 0f,
                1f, 0f
        };

        mVertexCoordBuffer = glUtils.createFloatBuffer(vertex);
        mTextureCoordBuffer = glUtils.createFloatBuffer(fragment);
    }

    @Override
    protected void getGLSLValues() {
        super.getGLSLValues();
    }

    @Override
    protected void bindTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Points the sampler uniform at unit 0, matching the glActiveTexture call above.
        GLES20.glUniform1i(mInputImageTextureLoc, 0);
    }

    @Override
    protected void setGLSLValues() {
        Matrix.setIdentityM(currMatrix, 0);

        Matrix.multiplyMM(mModelMatrix, 0, mModelMatrix, 0, currMatrix, 0);
        // The uploaded MVP is the identity, so positions reach clip space unchanged and any
        // fitting comes only from the vertex buffer.
        GLES20.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, currMatrix, 0);
        GLES20.glUniformMatrix2fv(mTextureMatixLoc, 1, false, mTextureM, 0);
    }

    @Override
    protected void unBindTexture() {
        // 解除纹理绑定
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public void releaseProgram() {
        // Resetting the handle to -1 marks that a new program must be built before this renderer
        // can draw again.
        GLES20.glDeleteProgram(mProgramHandle);
        mProgramHandle = -1;
    }

    /**
     * Set by both adjust methods so later calls with the same inputs return early.
     */
    boolean hasAdjustPreview = false;

    public void adjustPreviewSize(int textureWidth, int textureHeight, int surfaceWidth, int surfaceHeight) {
        // Rebuilds only on the first call or when the texture size changes; a change in surface
        // size alone keeps the old buffers.
        if (hasAdjustPreview && mTextureWidth == textureWidth && mTextureHeight == textureHeight) {
            return;
        }
        mTextureWidth = textureWidth;
        mTextureHeight = textureHeight;
        hasAdjustPreview = true;
        float screenRatio = surfaceWidth * 1.0f / surfaceHeight;
        float textureRatio = textureWidth * 1.0f / textureHeight;
        mRatioWidth = textureRatio / screenRatio;  // 纹理宽高比 / 屏幕宽高比

        float tempScaleX = 1.0f;
        float tempScaleY = 1.0f;
        // Example: a 1920x1080 texture on a 1080x1920 surface gives ratios 1.778 and 0.5625, so
        // the else branch sets tempScaleY ≈ 0.316 and the quad fills the width but only about 607
        // of the 1920 rows.
        float textureScaleWidthRatio = textureWidth * 1.0f / surfaceWidth;
        float textureScaleHeightRatio = textureHeight * 1.0f / surfaceHeight;
        // The side that is relatively smaller shrinks, so the texture fits inside the surface. For
        // 720x1280 on 1080x1920 both ratios are 0.667, giving tempScaleX = 1.0 and no letterboxing.
        if (textureScaleWidthRatio < textureScaleHeightRatio) {
            tempScaleX = textureScaleWidthRatio / textureScaleHeightRatio;
        } else {
            tempScaleY = textureScaleHeightRatio / textureScaleWidthRatio;
        }

        // Shared so other code can read the scale used for the initial fit.
        GlobalVideoState.initTextureScaleX = tempScaleX;
        GlobalVideoState.initTextureScaleY = tempScaleY;


        // Vertex order here is bottom-left, bottom-right, top-left, top-right, unlike
        // createBuffer, so the texture coordinates below follow the same order.
        float pVertex[] = {
                -1f * tempScaleX, -1f * tempScaleY,
                1f * tempScaleX, -1f * tempScaleY,
                -1f * tempScaleX, 1f * tempScaleY,
                1f * tempScaleX, 1f * tempScaleY
        };

        float fragment[] = {
                0f, 0f,
                1f, 0f,
                0f, 1f,
                1f, 1f
        };

        mTextureCoordBuffer = glUtils.createFloatBuffer(fragment);
        mVertexCoordBuffer = glUtils.createFloatBuffer(pVertex);
    }

    private int mUserRotateAngle;

    public void adjustPreviewSize2(int textureWidth, int textureHeight, int surfaceWidth, int surfaceHeight,int angle) {
        // The angle is part of the early-exit check, so a rotation change rebuilds the buffers
        // even when the sizes stay the same.
        if (hasAdjustPreview && mTextureWidth == textureWidth && mTextureHeight == textureHeight && mUserRotateAngle == angle) {
            return;
        }
        mTextureWidth = textureWidth;
        mTextureHeight = textureHeight;
        mUserRotateAngle = angle;
        hasAdjustPreview = true;
        float screenRatio = surfaceWidth * 1.0f / surfaceHeight;
        float textureRatio = textureWidth * 1.0f / textureHeight;
        mRatioWidth = textureRatio / screenRatio;  // 纹理宽高比 / 屏幕宽高比

        float tempScaleX = 1.0f;
        float tempScaleY = 1.0f;
        float textureScaleWidthRatio = textureWidth * 1.0f / surfaceWidth;
        float textureScaleHeightRatio = textureHeight * 1.0f / surfaceHeight;
        if (textureScaleWidthRatio < textureScaleHeightRatio) {
            tempScaleX = textureScaleWidthRatio / textureScaleHeightRatio;
        } else {
            tempScaleY = textureScaleHeightRatio / textureScaleWidthRatio;
        }
        GlobalVideoState.initTextureScaleX = tempScaleX;
        GlobalVideoState.initTextureScaleY = tempScaleY;
        JDLog.log("tempScale = " + tempScaleY + "textureWidth = " + textureWidth + " textureHeight = " + textureHeight +" screenWidth = "+ surfaceWidth +" screenHeight = "+surfaceHeight);

        float pVertex[] = {
                -1f * tempScaleX, -1f * tempScaleY,
                1f * tempScaleX, -1f * tempScaleY,
                -1f * tempScaleX, 1f * tempScaleY,
                1f * tempScaleX, 1f * tempScaleY
        };

        JDLog.log("ratioX = " + tempScaleX +" ratioY = "+tempScaleY);
         float[] s_preTextureCoordinates= new float[] {
                0.0f, 0.0f,          // 0 bottom left
                1.0f, 0.0f,          // 1 bottom right
                0.0f, 1.0f,          // 2 top left
                1.0f, 1.0f           // 3 top right
        };
         // Only exactly 90 swaps the s coordinates, which mirrors the image left to right; every
         // other angle keeps the unflipped mapping.
         if ( angle == 90){
             s_preTextureCoordinates= new float[] {
                     1.0f, 0.0f,          // 0 bottom left
                     0.0f, 0.0f,          // 1 bottom right
                     1.0f, 1.0f,          // 2 top left
                     0.0f, 1.0f           // 3 top right
             };
         }

        mTextureCoordBuffer = glUtils.createFloatBuffer(s_preTextureCoordinates);
        // Buffers are replaced with new ones and take effect on the next draw.
        mVertexCoordBuffer = glUtils.createFloatBuffer(pVertex);
    }



    @Override
    protected void draw() {
        super.draw();
    }

}
