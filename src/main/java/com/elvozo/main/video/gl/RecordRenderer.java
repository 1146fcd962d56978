/*
 * A GPUImageFilter variant built from the filter_record vertex shader and the no_filter_fragment
 * shader, and initialized in its constructor. It adds an isFront uniform and, for front input,
 * folds a 180° in-plane turn into the model matrix before uploading it.
 */
package com.elvozo.main.video.gl;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.elvozo.R;
import com.elvozo.utils.OpenGlUtils;

/**
 * 录制渲染器
 * 1. RecordRenderer renderer = new RecordRenderer();
 * 2. renderer.onDraw(textureId);
 */

public class RecordRenderer extends GPUImageFilter {
    private int mCameraType = -1;
    private int uIsFrontLoc;
    private float[] mTextureMatrix = new float[16];
    protected float[] currMatrix = new float[16];

    public RecordRenderer() {
        super(OpenGlUtils.readShaderFromRawResource(R.raw.filter_record),
                OpenGlUtils.readShaderFromRawResource(R.raw.no_filter_fragment),
                false);
        init();
    }

    @Override
    protected void getGLSLValues() {
        super.getGLSLValues();
        uIsFrontLoc = GLES20.glGetUniformLocation(mProgramHandle, "isFront");
    }

    /**
     * Two 180° turns, about X and then Y, multiply to diag(-1,-1,1), which is a 180° turn about Z,
     * so front input is flipped both horizontally and vertically.
     */
    @Override
    protected void setGLSLValues() {
        Matrix.setIdentityM(currMatrix, 0);
        if (mIsFront) {
            Matrix.rotateM(currMatrix, 0, 180f, 1f, 0f, 0f);
            Matrix.rotateM(currMatrix, 0, 180f, 0f, 1f, 0f);
        }
        GLES20.glUniform1i(uIsFrontLoc, mIsFront ? 1 : 0);
        Matrix.multiplyMM(mModelMatrix, 0, mModelMatrix, 0, currMatrix, 0);
        GLES20.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mModelMatrix, 0);
        GLES20.glUniformMatrix2fv(mTextureMatixLoc, 1, false, mTextureM, 0);
    }

    @Override
    protected void unBindTexture() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Sets the handle to -1 after deleting the program so a stale id is not reused.
     */
    public void releaseProgram() {
        GLES20.glDeleteProgram(mProgramHandle);
        mProgramHandle = -1;
    }
}
