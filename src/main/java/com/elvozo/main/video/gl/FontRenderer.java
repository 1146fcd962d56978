/*
 * Overlays a subtitle image on a video frame. filterToFBO draws the incoming texture and a bitmap
 * texture from SubtitleManager through one shader program into a framebuffer, then returns that
 * framebuffer's color texture. renderStartFont or renderEndFont chooses which subtitle bitmap is
 * used and drops the cached font texture, so the next filterToFBO rebuilds it at the frame size.
 * Until one of them is called, frames pass through untouched. Every method issues GL calls, so it
 * must run on the thread whose EGL context is current.
 */
package com.elvozo.main.video.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.elvozo.R;
import com.elvozo.main.video.gl.egl.GlUtil;
import com.elvozo.main.video.gl.egl.glUtils;
import com.elvozo.utils.OpenGlUtils;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class FontRenderer {
    //FBO
    private int[] mFBO = new int[1];
    /**
     * Single-element arrays let glGen* write the generated names into them. A value above zero in
     * mFBO[0] means a target framebuffer already exists, whether it was created here or supplied
     * through setOutFBO.
     */
    private int[] mFBOTexture = new int[1];

    private int mProgram;
    protected int mVertexCoordHandle;
    protected int mTextureCoordHandle;
    protected int mModelMHandle;
    protected int mTextureHandle;
    protected int mMaterialTextureHandle;

    protected FloatBuffer mVertexCoordBuffer;
    protected FloatBuffer mTextureCoordBuffer;

    /**
     * GL name of the subtitle texture; zero means none is built yet, so genFont creates one on the
     * next frame.
     */
    private int mFontTexture;
    private Bitmap mFontBitmap;


    /**
     * After a render call, only the flag it sets is true. With both false, filterToFBO returns its
     * input unchanged.
     */
    private boolean mIsRenderStartFont = false;
    private boolean mIsRenderEndFont = false;

    float[] mModelMatrix = new float[16];

    /**
     * Compiles the program from the two raw shader resources and looks up attribute and uniform
     * locations once, which needs a current GL context.
     */
    public FontRenderer(int vertexShader, int fragmentShader) {
        String vertexShaderCode = OpenGlUtils.readShaderFromRawResource(vertexShader);
        String fragmentShaderCode = OpenGlUtils.readShaderFromRawResource(fragmentShader);
        mProgram = OpenGlUtils.loadProgram(vertexShaderCode, fragmentShaderCode);

        mVertexCoordHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTextureCoordHandle = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        mModelMHandle = GLES20.glGetUniformLocation(mProgram, "vMatrix");
        mTextureHandle = GLES20.glGetUniformLocation(mProgram, "sourceTexture");
        mMaterialTextureHandle = GLES20.glGetUniformLocation(mProgram, "materialTexture");
        
        // Full-screen quad in strip order top-left, top-right, bottom-left, bottom-right. The
        // texture coordinates pair v=0 with the top edge y=1, so the first row of an uploaded
        // bitmap appears at the top.
        mVertexCoordBuffer = glUtils.createFloatBuffer(new float[]{-1.0f, 1.0f, 1.0f, 1.0f, -1.0f, -1.0f, 1.0f, -1.0f});
        mTextureCoordBuffer = glUtils.createFloatBuffer(new float[]{0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f});

        // The identity matrix makes vMatrix leave quad positions unchanged.
        Matrix.setIdentityM(mModelMatrix, 0);
    }

    public FontRenderer() {
        this(R.raw.vs_font,R.raw.fs_font);
    }

    public void renderStartFont() {
        mIsRenderEndFont = false;
        mIsRenderStartFont = true;
        // Deleting the old texture and zeroing its name forces genFont to build the start bitmap
        // on the next frame; GL ignores a delete of name 0.
        GLES20.glDeleteTextures(1, new int[]{mFontTexture}, 0);
        mFontTexture = 0;
    }

    public void renderEndFont() {
        mIsRenderStartFont = false;
        mIsRenderEndFont = true;
        GLES20.glDeleteTextures(1, new int[]{mFontTexture}, 0);
        mFontTexture = 0;

    }


    /**
     * Builds the font texture only when none exists, so the bitmap is fetched once per start or
     * end call, at the frame size of the first filterToFBO after it.
     */
    private void genFont(int imageWidth,int imageHeight){
        if(mFontTexture==0){
            if (mIsRenderStartFont) {
                mFontBitmap = SubtitleManager.getInstance().getStartSubTitleBitmap(imageWidth,imageHeight);
            } else if(mIsRenderEndFont){
                mFontBitmap = SubtitleManager.getInstance().getEndSubTitleBitmap(imageWidth,imageHeight);
            }
            mFontTexture = GlUtil.createTexture(GLES20.GL_TEXTURE_2D,mFontBitmap);
        }
    }

    /**
     * With a positive fbo name, createFBOTexture skips its own allocation, and filterToFBO draws
     * into and returns the framebuffer and texture supplied here.
     */
    public void setOutFBO(int fbo,int texture){
        mFBO[0] = fbo;
        mFBOTexture[0] = texture;
    }

    /**
     * Allocates an empty RGBA texture of the frame size with linear filtering and clamped edges.
     * It attaches that texture as color attachment 0 of a new framebuffer and rebinds the default
     * framebuffer. Later size changes do not resize it.
     */
    private void createFBOTexture(int imageWidth,int imageHeight) {
        if (mFBO[0] <= 0) {
            GLES20.glGenTextures(1, mFBOTexture, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFBOTexture[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, imageWidth, imageHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

            GLES20.glGenFramebuffers(1, mFBO, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFBO[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mFBOTexture[0], 0);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    /**
     * Returns the input texture unchanged when no subtitle is active.
     */
    public int filterToFBO(int texture,int imageWidth,int imageHeight) {
        if (!mIsRenderStartFont && !mIsRenderEndFont) {
            return texture;
        }

        // The font texture and target framebuffer must exist before they are bound below.
        genFont(imageWidth,imageHeight);
        createFBOTexture(imageWidth, imageHeight);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFBO[0]);
        // 设置混合模式
        GLES20.glEnable(GLES20.GL_BLEND);
        // Premultiplied-alpha blending: the shader output is added to what the framebuffer holds,
        // scaled by one minus the output alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glUseProgram(mProgram);

        GLES20.glViewport(0,0,imageWidth,imageHeight);

        // Unit 0 carries the video frame as sourceTexture and unit 1 carries the subtitle as
        // materialTexture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,  texture);
        GLES20.glUniform1i(mTextureHandle, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,  mFontTexture);
        GLES20.glUniform1i(mMaterialTextureHandle, 1);

        // A stride of 4*2 is eight bytes, two floats per vertex for both position and texture
        // coordinate.
        GLES20.glVertexAttribPointer(mVertexCoordHandle, 2, GLES20.GL_FLOAT, false, 4 * 2, mVertexCoordBuffer);
        GLES20.glEnableVertexAttribArray(mVertexCoordHandle);
        GLES20.glVertexAttribPointer(mTextureCoordHandle, 2, GLES20.GL_FLOAT, false, 4 * 2, mTextureCoordBuffer);
        GLES20.glEnableVertexAttribArray(mTextureCoordHandle);

        // 模型矩阵
        GLES20.glUniformMatrix4fv(mModelMHandle, 1, false, mModelMatrix, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mVertexCoordHandle);
        GLES20.glDisableVertexAttribArray(mTextureCoordHandle);

        // Unbinds the texture on the active unit (unit 1), disables blending and restores the
        // default framebuffer, so later passes start from the usual state.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        return mFBOTexture[0];

    }

    /**
     * Deletes the framebuffer texture and framebuffer, including ones given through setOutFBO.
     */
    public void release() {
        GLES20.glDeleteTextures(1, mFBOTexture, 0);
        GLES20.glDeleteFramebuffers(1, mFBO, 0);
    }

}
