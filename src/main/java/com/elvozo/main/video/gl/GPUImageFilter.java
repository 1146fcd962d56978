/*
 * Draws a texture onto a full-viewport quad with an OpenGL ES 2.0 shader program, and serves as a
 * base that subclasses extend through protected hooks. The constructor compiles the program and
 * builds default quad buffers; init then looks up attribute and uniform locations, and only after
 * that does onDraw render. onDraw runs uniforms, vertex attributes, texture binding, the strip
 * draw and unbinding in a fixed order. The two setTexturePosition methods swap in new vertex and
 * texture-coordinate buffers for a rotation angle, and the matrix setters copy into arrays that
 * each later onDraw uploads. GLES calls act on the EGL context current on the calling thread.
 */
package com.elvozo.main.video.gl;

import android.graphics.PointF;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.elvozo.R;
import com.elvozo.main.tool.log.JDLog;
import com.elvozo.main.video.gl.egl.glUtils;
import com.elvozo.utils.OpenGlUtils;

import java.nio.FloatBuffer;

public class GPUImageFilter {
    private String mVertexShader;//顶点着色器
    private String mFragmentShader;//片元着色器
    protected int mProgramHandle;
    protected int muMVPMatrixLoc;
    protected int mTextureMatixLoc;

    private boolean mIsOESTexture = false;//是否使用外部纹理

    protected int mInputImageTextureLoc;//纹理位置

    protected FloatBuffer mVertexCoordBuffer;//顶点坐标
    protected int mVertexCoordLoc;//顶点坐标位置

    protected FloatBuffer mTextureCoordBuffer;//纹理坐标
    protected int mTextureCoordLoc;//纹理坐标位置

    protected int mOutputWidth;
    protected int mOutputHeight;
    protected boolean mIsInitialized;
    protected boolean mIsFront = false;
    protected float[] mModelMatrix = new float[16];//模型矩阵，把场景中的各种物体（不同物体）摆放到一个场景里面的过程
    /**
     * 2x2 matrix uploaded to uTextureM on each draw; it starts as identity and, with transpose
     * false, is read column-major.
     */
    protected float[] mTextureM = new float[]{1, 0, 0, 1};

    protected int mTextureWidth;
    protected int mTextureHeight;

    /**
     * Angle last applied by either setTexturePosition method. Both compare against it, so
     * repeating the same angle keeps the current buffers, and so does a first call with 0.
     */
    private int mCurRotateAngle = 0;

    //构造
    public GPUImageFilter() {
        // Loads both shader sources from raw resources and samples a GL_TEXTURE_2D rather than an
        // external OES texture.
        this(OpenGlUtils.readShaderFromRawResource(R.raw.filter_base), OpenGlUtils.readShaderFromRawResource(R.raw.no_filter_fragment), false);
    }

    //构造
    public GPUImageFilter(String vertexshader, String fragmentshader, boolean isOESTexture) {
        mVertexShader = vertexshader;//顶点着色器
        mFragmentShader = fragmentshader;//片元着色器
        mIsOESTexture = isOESTexture;//是否使用外部纹理
        //通过OpenGLES创建着色器程序
        mProgramHandle = OpenGlUtils.loadProgram(mVertexShader, mFragmentShader);
        Matrix.setIdentityM(mModelMatrix, 0);//设置为单位矩阵
        createBuffer();//创建缓存区
    }

    //初始化
    public void init() {
        // Locations must be read before onDraw, which draws only once getGLSLValues has set
        // mIsInitialized; createTexture is an empty hook for subclasses.
        getGLSLValues();
        createTexture();
    }

    public void setCameraParams(boolean front) {
        mIsFront = front;
    }

    protected void createBuffer() {
        // Four corners in triangle-strip order (top-left, top-right, bottom-left, bottom-right),
        // spanning all of clip space from -1 to 1.
        float[] vertexCoord = new float[]{
                /* Vertex coordinates */
                -1.0f, 1.0f,
                1.0f, 1.0f,
                -1.0f, -1.0f,
                1.0f, -1.0f,
        };
        mVertexCoordBuffer = glUtils.createFloatBuffer(vertexCoord);//创建float缓存区

        // Paired by index with the vertices above, so the top-left corner samples (0,0) and the
        // bottom-right samples (1,1); this is the 0-degree mapping that setTexturePosition
        // rebuilds in its default branch.
        float[] textureCoord = new float[]{
                /* Texture coordinates */
                0.0f, 0.0f,
                1.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 1.0f,
        };
        mTextureCoordBuffer = glUtils.createFloatBuffer(textureCoord);//创建float缓存区
    }

    protected void getGLSLValues() {
        // A name missing from the shaders yields location -1, and GLES ignores uniform writes to
        // location -1, so such a value is silently skipped.
        mVertexCoordLoc = GLES20.glGetAttribLocation(mProgramHandle, "aPosition");//顶点坐标
        mInputImageTextureLoc = GLES20.glGetUniformLocation(mProgramHandle, "inputImageTexture");//纹理
        mTextureCoordLoc = GLES20.glGetAttribLocation(mProgramHandle, "aTextureCoord");//纹理坐标
        muMVPMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "vMatrix");
        mTextureMatixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uTextureM");
        mIsInitialized = true;
    }

    protected void createTexture() {

    }

    public void onDraw(int textureId) {
        OpenGlUtils.checkGlError("james");
        // The program is made current even when uninitialized; every uniform write below and in
        // the set helpers goes to whichever program is current.
        GLES20.glUseProgram(mProgramHandle);//使用这个GL程序
        // Skips drawing until init has run, and again after destroy clears the flag.
        if (mIsInitialized) {
            setGLSLValues();//初始化UMV TM
            setAttributeVertexData();//初始化顶点坐标
            bindTexture(textureId);
            draw();
            // Disabling the arrays and unbinding afterwards keeps this filter's state from leaking
            // into the next program drawn on the same context.
            disableVertexAttribArray();
            unBindTexture();
            unBindVBO();
        }
    }

    protected void draw() {
        // Four vertices as a strip make two triangles that fill the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    protected void setGLSLValues() {
        // Only the xy block of mModelMatrix ever changes (see setModelMatrix), so this scales or
        // rotates the quad within the plane.
        GLES20.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mModelMatrix, 0);
        GLES20.glUniformMatrix2fv(mTextureMatixLoc, 1, false, mTextureM, 0);
        // The sampler reads texture unit 0, which is the unit bindTexture activates.
        GLES20.glUniform1i(mInputImageTextureLoc, 0);
    }

    protected void setAttributeVertexData() {

        // A stride of 2*4 bytes is two floats per vertex. The pointer is a client-side buffer,
        // which GLES uses only while no GL_ARRAY_BUFFER is bound; unBindVBO clears that binding
        // after each draw.
        GLES20.glVertexAttribPointer(mVertexCoordLoc, 2, GLES20.GL_FLOAT, false, 2 * 4, mVertexCoordBuffer);
        GLES20.glEnableVertexAttribArray(mVertexCoordLoc);

        GLES20.glVertexAttribPointer(mTextureCoordLoc, 2, GLES20.GL_FLOAT, false, 2 * 4, mTextureCoordBuffer);
        GLES20.glEnableVertexAttribArray(mTextureCoordLoc);
    }

    protected void disableVertexAttribArray() {
        GLES20.glDisableVertexAttribArray(mVertexCoordLoc);
        GLES20.glDisableVertexAttribArray(mTextureCoordLoc);
    }

    protected void bindTexture(int textureId) {
        // An id of -1 skips binding and leaves whatever unit 0 holds. OES textures need the
        // external target here and a samplerExternalOES in the shader.
        if (textureId != -1) {
            // 激活指定纹理单元
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // 绑定纹理ID到纹理单元
            if (mIsOESTexture)
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            else
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        }
    }

    /**
     * 摄像头的输出，在切换前后摄像头和横竖屏幕的时候会有变化
     * width > height旋转90或270
     */
    public void setTexturePosition(int width, int height, int maxPreviewWidth, int maxPreviewHeight, int rotationAngle) {
        // The size is stored on every call, but buffers are rebuilt only when the angle changes.
        mTextureWidth = width;
        mTextureHeight = height;
        if (mCurRotateAngle == rotationAngle) return;
        mCurRotateAngle = rotationAngle;
        JDLog.log("setTexturePosition2 = " + rotationAngle + " width = " + width + " height = " + height);
        // The 90 and 270 branches fit the quad to the preview's aspect ratio by scaling one axis
        // by k; other angles use the full viewport.
        if (rotationAngle == 90) {
            //横屏 宽高比
            float aspectRatio = maxPreviewWidth / (float) maxPreviewHeight;
            float videoAspectRatio = width / (float) height;
            // k is the texture ratio (short side over long side when width > height) divided by
            // the max preview ratio. Example: a 1080x1920 max preview gives 0.5625, and a 1280x720
            // texture gives 720/1280 = 0.5625, so k = 1 and the quad fills the view.
            float k = videoAspectRatio / aspectRatio;
            if (width > height) {
                videoAspectRatio = height / (float) width;
                k = videoAspectRatio / aspectRatio;
            }
            float[] vertex = new float[]{
                    -k, +1,
                    +k, +1,
                    -k, -1,
                    +k, -1,
            };

            float starAspectRatio = 4 / (float) 3;
            float currAspectRatio = 1 * width / (float) height;

            // At 4:3 or narrower, the scale moves from x to y. Example: 480x640 gives 0.75/0.5625,
            // so k ≈ 1.33 and the quad runs past the top and bottom of the viewport, which are
            // cropped.
            if (currAspectRatio <= starAspectRatio) {
                vertex[0] = -1;
                vertex[1] = k;
                vertex[2] = 1;
                vertex[3] = k;

                vertex[4] = -1;
                vertex[5] = -k;
                vertex[6] = 1;
                vertex[7] = -k;
            }

            JDLog.log("setTexturePosition2 = " + videoAspectRatio + " y = " + k);

            mVertexCoordBuffer = glUtils.createFloatBuffer(vertex);

            // Top-left samples (0,1) and top-right samples (0,0), so moving across the screen
            // walks down the texture's v axis: a quarter turn of the image.
            float[] textureCoord = new float[]{
                    0.0f, 1.0f,
                    0.0f, 0.0f,
                    1.0f, 1.0f,
                    1.0f, 0.0f,
            };
            mTextureCoordBuffer = glUtils.createFloatBuffer(textureCoord);
        } else if (rotationAngle == 180) {
            float[] vertex = new float[]{
                    -1, -1,
                    +1, -1,
                    -1, +1,
                    +1, +1,
            };
            mVertexCoordBuffer = glUtils.createFloatBuffer(vertex);

            // Each corner samples the texture corner opposite its 0-degree one, which is a half
            // turn.
            float[] textureCoord = new float[]{
                    1, 0,
                    0, 0,
                    1, 1,
                    0, 1,
            };
            mTextureCoordBuffer = glUtils.createFloatBuffer(textureCoord);
        } else if (rotationAngle == 270) {
            //横屏 宽高比
            float aspectRatio = maxPreviewWidth / (float) maxPreviewHeight;
            float videoAspectRatio = width / (float) height;
            float k = videoAspectRatio / aspectRatio;
            if (width > height) {
                // Same k as in the 90 branch.
                k = (height / (float) width) / aspectRatio;
            }
            float[] vertex = new float[]{
                    -k, +1,
                    +k, +1,
                    -k, -1,
                    +k, -1,
            };

            float starAspectRatio = 4 / (float) 3;
            float currAspectRatio = 1 * width / (float) height;

            if (currAspectRatio <= starAspectRatio) {
                vertex[0] = -1;
                vertex[1] = k;
                vertex[2] = 1;
                vertex[3] = k;

                vertex[4] = -1;
                vertex[5] = -k;
                vertex[6] = 1;
                vertex[7] = -k;
            }
            mVertexCoordBuffer = glUtils.createFloatBuffer(vertex);

            // The quarter turn opposite to the 90 branch: top-left samples (1,0) and top-right
            // samples (1,1).
            float[] textureCoord = new float[]{
                    1, 0,
                    1, 1,
                    0, 0,
                    0, 1,
            };
            mTextureCoordBuffer = glUtils.createFloatBuffer(textureCoord);
        } else {
            // Any other angle, including 0, restores the buffers that createBuffer builds.
            float[] vertex = new float[]{
                    -1, +1,
                    +1, +1,
                    -1, -1,
                    +1, -1,
            };
            mVertexCoordBuffer = glUtils.createFloatBuffer(vertex);

            float[] textureCoord = new float[]{
                    0, 0,
                    1, 0,
                    0, 1,
                    1, 1,
            };
            mTextureCoordBuffer = glUtils.createFloatBuffer(textureCoord);
        }
    }

    /**
     * 摄像头的输出，在切换前后摄像头和横竖屏幕的时候会有变化
     * width > height旋转90或270
     */
    public void setTexturePosition2(int width, int height, int maxPreviewWidth, int maxPreviewHeight, int rotationAngle) {
        mTextureWidth = width;
        mTextureHeight = height;
        // Shares mCurRotateAngle with setTexturePosition, so switching from one method to the
        // other at the same angle rebuilds nothing.
        if (mCurRotateAngle == rotationAngle) return;
        mCurRotateAngle = rotationAngle;
        JDLog.log("setTexturePosition2 = " + rotationAngle + " width = " + width + " height = " + height);
        if (rotationAngle == 90) {
            // Unlike setTexturePosition, every angle here uses the full -1..1 quad with no aspect
            // fitting; only the texture coordinates change.
            float[] vertex = new float[]{
                    -1, +1,
                    +1, +1,
                    -1, -1,
                    +1, -1,
            };
            mVertexCoordBuffer = glUtils.createFloatBuffer(vertex);

            // Swaps u and v relative to the 0-degree mapping (top-right samples (0,1)), which
            // differs from the 90 branch of setTexturePosition.
            float[] textureCoord = new float[]{
                    0, 0,
                    0, 1,
                    1, 0,
                    1, 1,
            };
            mTextureCoordBuffer = glUtils.createFloatBuffer(textureCoord);
        } else if (rotationAngle == 180) {
            float[] vertex = new float[]{
                    -1, -1,
                    +1, -1,
                    -1, +1,
                    +1, +1,
            };
            mVertexCoordBuffer = glUtils.createFloatBuffer(vertex);

            float[] textureCoord = new float[]{
                    1, 0,
                    0, 0,
                    1, 1,
                    0, 1,
            };
            mTextureCoordBuffer = glUtils.createFloatBuffer(textureCoord);
        } else if (rotationAngle == 270) {
            float[] vertex = new float[]{
                    -1, +1,
                    +1, +1,
                    -1, -1,
                    +1, -1,
            };
            mVertexCoordBuffer = glUtils.createFloatBuffer(vertex);

            float[] textureCoord = new float[]{
                    1, 0,
                    1, 1,
                    0, 0,
                    0, 1,
            };
            mTextureCoordBuffer = glUtils.createFloatBuffer(textureCoord);
        } else {
            float[] vertex = new float[]{
                    -1, +1,
                    +1, +1,
                    -1, -1,
                    +1, -1,
            };
            mVertexCoordBuffer = glUtils.createFloatBuffer(vertex);

            float[] textureCoord = new float[]{
                    0, 0,
                    1, 0,
                    0, 1,
                    1, 1,
            };
            mTextureCoordBuffer = glUtils.createFloatBuffer(textureCoord);
        }
    }

    public void setTextureMatrix(float[] matrix) {
        // A null matrix leaves the current values. Otherwise four entries are copied into the
        // existing array, so the input needs at least four, and the next onDraw uploads them.
        if (matrix != null) {
            mTextureM[0] = matrix[0];
            mTextureM[1] = matrix[1];
            mTextureM[2] = matrix[2];
            mTextureM[3] = matrix[3];
        }
    }

    /**
     * 对一个model(子模型)的缩放操作矩阵，只取x、y方向的分量
     */
    public void setModelMatrix(float[] matrix) {
        // Copies indices 0, 1, 4 and 5, the upper-left 2x2 of a column-major 4x4; translation and
        // z entries keep the identity set in the constructor.
        if (matrix != null) {
            mModelMatrix[0] = matrix[0];
            mModelMatrix[1] = matrix[1];

            mModelMatrix[4] = matrix[4];
            mModelMatrix[5] = matrix[5];
        }
    }

    protected void unBindTexture() {
        if (mIsOESTexture)
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        else
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    private void unBindVBO() {
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    public int getProgram() {
        return mProgramHandle;
    }

    public int getAttribPosition() {
        return mVertexCoordLoc;
    }

    public int getAttribTextureCoordinate() {
        return mTextureCoordLoc;
    }

    public int getUniformTexture() {
        return mInputImageTextureLoc;
    }

    /**
     * These helpers write only to the current program, so call them after glUseProgram, for
     * example from an overridden setGLSLValues.
     */
    protected void setInteger(int location, int intValue) {
        GLES20.glUniform1i(location, intValue);
    }

    protected void setFloat(int location, float floatValue) {
        GLES20.glUniform1f(location, floatValue);
    }

    protected void setFloatVec2(int location, float[] arrayValue) {
        GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(arrayValue));
    }

    protected void setFloatVec3(int location, float[] arrayValue) {
        GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(arrayValue));
    }

    protected void setFloatVec4(int location, float[] arrayValue) {
        GLES20.glUniform4fv(location, 1, FloatBuffer.wrap(arrayValue));
    }

    protected void setFloatArray(int location, float[] arrayValue) {
        // The uniform count is arrayValue.length, so the shader's float array must hold at least
        // that many entries.
        GLES20.glUniform1fv(location, arrayValue.length, FloatBuffer.wrap(arrayValue));
    }

    protected void setPoint(int location, PointF point) {
        float[] vec2 = new float[2];
        vec2[0] = point.x;
        vec2[1] = point.y;
        GLES20.glUniform2fv(location, 1, vec2, 0);
    }

    protected void setUniformMatrix3f(int location, float[] matrix) {
        GLES20.glUniformMatrix3fv(location, 1, false, matrix, 0);
    }

    protected void setUniformMatrix4f(int location, float[] matrix) {
        GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0);
    }

    public void onDisplaySizeChanged(final int width, final int height) {
        // Only records the output size; no GL call such as glViewport is made here.
        mOutputWidth = width;
        mOutputHeight = height;
    }

    public final void destroy() {
        // Clearing the flag first turns later onDraw calls into no-ops, and the subclass hook
        // onDestroy runs after the program is deleted.
        mIsInitialized = false;
        GLES20.glDeleteProgram(mProgramHandle);
        onDestroy();
    }

    protected void onDestroy() {
    }
}
