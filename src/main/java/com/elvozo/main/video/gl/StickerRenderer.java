/*
 * Draws every sticker active at the current playback time into an externally supplied framebuffer,
 * one textured quad per sticker, blended over what the framebuffer already holds. The sticker list
 * and timing flags come from the shared GlobalVideoState, which the constructor resets. setOutFBO
 * must be called with the target framebuffer and texture before filterToFBO, and release deletes
 * those two ids. Each quad is sized in pixels, placed with the sticker's scale, translation and Z
 * rotation, and mapped to the target by a centred orthographic projection.
 */
package com.elvozo.main.video.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.elvozo.R;
import com.elvozo.main.video.GlobalVideoState;
import com.elvozo.main.video.StickerInfo;
import com.elvozo.main.video.gl.egl.GlUtil;
import com.elvozo.main.video.gl.egl.glUtils;
import com.elvozo.utils.AssetsUtil;
import com.elvozo.utils.OpenGlUtils;

import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * 贴纸渲染类
 */

public class StickerRenderer {

    protected FloatBuffer mVertexCoordBuffer;
    protected FloatBuffer mTextureCoordBuffer;
    protected int mTextureHandle;
    protected int mMaterialTextureHandle;

    protected int mVertexCoordHandle;
    protected int mTextureCoordHandle;
    /**
     * Single-element arrays so the ids can be passed straight to glDeleteFramebuffers and
     * glDeleteTextures in release.
     */
    private int[] mFBO = new int[1];
    private int[] mFBOTexture = new int[1];
    private int mSourceWidth;
    private int mSourceHeight;
    float[] mModelMatrix = new float[16];
    protected int mModelMHandle;
    private Vector3 mTranslateV = new Vector3();
    private Vector3 mScaleV = new Vector3(1, 1, 1);
    private float mTouchRotateAngle = 0f;
    float[] mFinalM = new float[16];
    float[] mProjM = new float[16];
    private int mProgram;
    ArrayList<StickerInfo> mTextureInfos;
    private long mCurVideoPosition;
    private int mMaterialWidth;
    private int mMaterialHeight;

    /**
     * Looks up attribute and uniform locations by name once. The texture coordinates (0,0), (1,0),
     * (0,1), (1,1) pair with the vertex order used in filterToFBO.
     */
    public StickerRenderer(int vs, int fs) {
        mProgram = OpenGlUtils.loadProgram(
                OpenGlUtils.readShaderFromRawResource(vs),
                OpenGlUtils.readShaderFromRawResource(fs));
        mVertexCoordHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTextureCoordHandle = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        mModelMHandle = GLES20.glGetUniformLocation(mProgram, "vMatrix");
        mTextureHandle = GLES20.glGetUniformLocation(mProgram, "sourceTexture");
        mMaterialTextureHandle = GLES20.glGetUniformLocation(mProgram, "materialTexture");

        mTextureCoordBuffer = glUtils.createFloatBuffer(new float[]{0, 0f, 1, 0f, 0f, 1f, 1, 1f});
        Matrix.setIdentityM(mModelMatrix, 0);
        GlobalVideoState.resetSticker();
    }

    public StickerRenderer() {
        this(R.raw.vs_font, R.raw.fs_font);
    }

    public void setOutFBO(int mFBO, int mFBOTexture) {
        this.mFBO[0] = mFBO;
        this.mFBOTexture[0] = mFBOTexture;
    }

    /**
     * Returns mFBOTexture whether or not a sticker was drawn; when no sticker is active the
     * framebuffer is left as it was. Framebuffer 0 is rebound after each sticker.
     */
    public int filterToFBO(int curVideoIndex, long curVideoPosition, int inputTexture, int width, int height) {
        mSourceWidth = width;
        mSourceHeight = height;
        mTextureInfos = GlobalVideoState.stickerInfos;
        GLES20.glEnable(GLES20.GL_BLEND);
        // ONE with ONE_MINUS_SRC_ALPHA composites the shader output as premultiplied alpha over
        // the framebuffer's contents.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        int index = 0;
        for (StickerInfo info : GlobalVideoState.stickerInfos) {
            long tempCurVideoPosition = curVideoPosition;
            long startTime = info.startTime;
            long endTime = info.startTime + info.duraion;
            index++;
            // With an intro and outro added, positions shift to the selected clips' timeline:
            // position 5000 with a 3000 intro becomes 2000. Index 0 (the intro) and index size+1
            // (the outro) are skipped.
            if (GlobalVideoState.isAddStartAndEndVideo) {//需要根据时间调整下当前参数
                tempCurVideoPosition = tempCurVideoPosition - GlobalVideoState.startVideoDuration;
                if (curVideoIndex == 0 || curVideoIndex == GlobalVideoState.selectedVideoPaths.size() + 1) {//片头和片尾不显示贴纸 贴纸只存在于选择的视频中
                    continue;
                }
            }
            // A sticker being edited stays visible at any time. Otherwise it shows only from
            // startTime to startTime+duraion inclusive; start 1000 with duraion 1500 shows from
            // 1000 to 2500.
            if (!info.isEditing && (tempCurVideoPosition < startTime || tempCurVideoPosition > endTime)) {
                continue;
            }
            // The texture is created on first use and cached on the StickerInfo.
            if (info.imageTexture == 0) {
                Bitmap bitmap = AssetsUtil.readBitmap(info.imagePath);
                info.imageTexture = GlUtil.createTexture(GLES20.GL_TEXTURE_2D, bitmap);
            }
            {
                // A quad centred on the origin in pixels, ordered top-left, top-right,
                // bottom-left, bottom-right for the triangle strip.
                float[] vertexs = new float[]{
                        -info.textureW / 2, info.textureH / 2,
                        info.textureW / 2, info.textureH / 2,
                        -info.textureW / 2, -info.textureH / 2,
                        info.textureW / 2, -info.textureH / 2,
                };
                // Mirroring swaps the X signs, which flips the sticker horizontally against the
                // fixed texture coordinates.
                if (info.isMirror) {
                    vertexs[0] = info.textureW / 2;
                    vertexs[1] = info.textureH / 2;
                    vertexs[2] = -info.textureW / 2;
                    vertexs[3] = info.textureH / 2;
                    vertexs[4] = info.textureW / 2;
                    vertexs[5] = -info.textureH / 2;
                    vertexs[6] = -info.textureW / 2;
                    vertexs[7] = -info.textureH / 2;
                }

                if (mVertexCoordBuffer == null) {
                    mVertexCoordBuffer = glUtils.createFloatBuffer(8);
                }
                // put advances the position to 8; resetting it to 0 lets the attribute pointer
                // read from the start and lets the next sticker overwrite in place.
                mVertexCoordBuffer.put(vertexs);
                mVertexCoordBuffer.position(0);

                // A pixel-unit projection centred on the target: a 1080x1920 target spans x
                // -540..540 and y -960..960, so translations are pixel offsets from the centre.
                Matrix.orthoM(mProjM, 0, -width / 2f, width / 2f, -height / 2f, height / 2f, -1, 1);
                mTranslateV = info.mTranslateV;
                mScaleV = info.mScaleV;

                // Scale goes on the diagonal and translation in the last column, and rotateM then
                // multiplies on the right. A vertex is therefore rotated about the sticker's own
                // centre, then scaled, then moved.
                Matrix.setIdentityM(mModelMatrix, 0);
                mModelMatrix[0] = mScaleV.x * mModelMatrix[0];
                mModelMatrix[5] = mScaleV.y * mModelMatrix[5];
                mModelMatrix[10] = mScaleV.z * mModelMatrix[10];
                // With a user rotation of 90, the X offset is negated.
                if (GlobalVideoState.sourceUserRotate == 90) {
                    mModelMatrix[12] = -mTranslateV.x;
                } else {
                    mModelMatrix[12] = mTranslateV.x;
                }
                mModelMatrix[13] = mTranslateV.y;
                mModelMatrix[14] = mTranslateV.z;
                mTouchRotateAngle = info.touchRotateAngle;
                //绕Z轴旋转，角度制
                Matrix.rotateM(mModelMatrix, 0, mTouchRotateAngle, 0f, 0f, 1.0f);
            }

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFBO[0]);
            GLES20.glUseProgram(mProgram);
            GLES20.glViewport(0, 0, width, height);

            // The shader samples the input frame on unit 0 and the sticker on unit 1.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
            GLES20.glUniform1i(mTextureHandle, 0);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, info.imageTexture);
            GLES20.glUniform1i(mMaterialTextureHandle, 1);

            // A stride of 8 bytes is two floats per vertex, tightly packed.
            GLES20.glVertexAttribPointer(mVertexCoordHandle, 2, GLES20.GL_FLOAT, false, 8, mVertexCoordBuffer);
            GLES20.glEnableVertexAttribArray(mVertexCoordHandle);

            GLES20.glVertexAttribPointer(mTextureCoordHandle, 2, GLES20.GL_FLOAT, false, 8, mTextureCoordBuffer);
            GLES20.glEnableVertexAttribArray(mTextureCoordHandle);

            Matrix.multiplyMM(mFinalM, 0, mProjM, 0, mModelMatrix, 0);
            GLES20.glUniformMatrix4fv(mModelMHandle, 1, false, mFinalM, 0);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            GLES20.glDisableVertexAttribArray(mVertexCoordHandle);
            GLES20.glDisableVertexAttribArray(mTextureCoordHandle);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
        GLES20.glDisable(GLES20.GL_BLEND);
        return mFBOTexture[0];
    }

    private void updateMVP(int displayWidth, int displayHeight) {
    }

    /**
     * Deletes the ids given to setOutFBO, so the caller must not use them afterwards.
     */
    public void release() {
        GLES20.glDeleteTextures(1, mFBOTexture, 0);
        GLES20.glDeleteFramebuffers(1, mFBO, 0);
    }
}
