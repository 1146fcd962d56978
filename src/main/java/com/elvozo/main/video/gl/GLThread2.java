/*
 * Runs every OpenGL call for video preview and export on one dedicated looper thread that owns an
 * EGL core. The surface and media-info entry points block until that thread has built its handler
 * and EGL core, then post messages or runnables that the handler executes there. Each frame goes
 * from an external texture into one of two offscreen framebuffers, is optionally overlaid with
 * subtitle text and stickers, and is then drawn to the window surface. Codec callbacks reuse the
 * same offscreen and on-screen passes with their own sizes, and shared video dimensions are read
 * from and written to GlobalVideoState.
 */
package com.elvozo.main.video.gl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.elvozo.R;
import com.elvozo.main.tool.camera.MediaInfo;
import com.elvozo.main.tool.handler.WeakRefHandler;
import com.elvozo.main.tool.log.JDLog;
import com.elvozo.main.tool.videoProcesssor.OnCodecRenderListener;
import com.elvozo.main.video.GlobalVideoState;
import com.elvozo.main.video.gl.egl.EglCore;
import com.elvozo.main.video.gl.egl.GlUtil;
import com.elvozo.main.video.gl.egl.WindowSurface;
import com.elvozo.utils.OpenGlUtils;

import static android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_COLOR_ATTACHMENT0;
import static android.opengl.GLES20.GL_COLOR_BUFFER_BIT;
import static android.opengl.GLES20.GL_FRAMEBUFFER;
import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_RGBA;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_TEXTURE_MAG_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_MIN_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_S;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_T;
import static android.opengl.GLES20.GL_UNSIGNED_BYTE;
import static android.opengl.GLES20.glBindFramebuffer;
import static android.opengl.GLES20.glBindTexture;
import static android.opengl.GLES20.glClear;
import static android.opengl.GLES20.glClearColor;
import static android.opengl.GLES20.glDeleteFramebuffers;
import static android.opengl.GLES20.glDeleteTextures;
import static android.opengl.GLES20.glFramebufferTexture2D;
import static android.opengl.GLES20.glGenFramebuffers;
import static android.opengl.GLES20.glGenTextures;
import static android.opengl.GLES20.glGetError;
import static android.opengl.GLES20.glTexImage2D;
import static android.opengl.GLES20.glTexParameterf;
import static android.opengl.GLES20.glViewport;

/**
 * 主要功能：用户处理所有的OpenGL的操作
 * 包括：
 * 1.使用一个线程用来管理所有的GL方法
 */
public class GLThread2 extends Thread implements OnCodecRenderListener {

    /**
     * 使用线程保证GL操作的单一性，不在主线程使用GL命令
     */
    private final String TAG = "GLThread";
    /**
     * Created in run on the render thread and released there after the looper quits; the window
     * surface is built on it.
     */
    private EglCore mEglCore;
    /**
     * Set by surfaceCreate and cleared by releaseGL; drawFrame only touches it while mIsCreate is
     * true.
     */
    private WindowSurface mWindowSurface;
    /**
     * Draws the external OES texture into the offscreen framebuffer; built once in createRender.
     */
    private GPUImageFilter mOESFilter;
    private GPUImageFilter mCopyFilter;
    /**
     * Handler on the render thread's looper; null until run has started, which is why the public
     * entry points call untilReady first.
     */
    private WeakRefHandler mGLHandler;
    /**
     * External texture name backing mSurfaceTexture; 0 means not yet created, so
     * createSurfaceTexture makes it only once.
     */
    private int mCameraTexture = 0;
    private SurfaceTexture mSurfaceTexture;
    /**
     * User rotation in degrees; only 90 and 270 are treated specially, swapping width and height
     * and selecting the second framebuffer.
     */
    private int mUserRotateAngle = 0;
    private boolean mIsRenderSubtitle = false;
    /**
     * Guards mReady; run notifies on it once the handler and EGL core exist.
     */
    private final Object mLock = new Object();
    /**
     * Current clip index and playback position, passed to the sticker renderer and used by
     * isRenderSubtitle2 to pick start or end subtitles.
     */
    private int mCurVideoIndex;
    private long mCurVideoPosition;
    private FontRenderer mFontRenderer;
    private long mRecordStamp = -1;
    private boolean mReady = false;
    /**
     * True only between a successful surfaceCreate and surfaceDestroy or releaseGL; gates
     * drawFrame.
     */
    private boolean mIsCreate = false;
    private VideoRenderer mVideoRenderer;

    /**
     * textureWidth/Height are the size the framebuffer textures were last allocated at, 0 meaning
     * none, while newTextureWidth/Height hold the size requested by setMediaInfo or onCodecRender;
     * createFBOTexture reallocates when they differ.
     */
    private int textureWidth;
    private int textureHeight;
    private int newTextureWidth;
    private int newTextureHeight;
    /**
     * Texture handed to the on-screen pass: the framebuffer texture, or the result of the subtitle
     * or sticker overlay when one runs.
     */
    private int mOutTexture;
    /**
     * Start and end subtitle flags are kept mutually exclusive by the show methods and
     * isRenderSubtitle2.
     */
    private boolean mIsShowStartSubTitle = false;
    private boolean mIsShowEndSubTitle = false;
    private boolean mIsPausing = false;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    /**
     * Model matrix rebuilt on every filterToFBO to undo the video's own rotation.
     */
    private float[] mVertextM = new float[16];
    /**
     * Set when the framebuffer size changes after a first allocation; while set, drawFrame skips
     * swapBuffers.
     */
    private boolean mIsTextureSizeChange = false;
    int mUpdateCount = 0; //纹理尺寸每次发生变化的时候,我们的FBO也随着发生变化,但是每个FBO都应该画两次才安全

    /**
     * 0 selects the framebuffer sized width by height, 1 the one sized height by width for 90 and
     * 270 degree user rotation.
     */
    private int mCurFBOIndex = 0;
    /**
     * Two framebuffer names generated once; each index pairs with the same index in mFBOTexture,
     * whose textures are reallocated on every size change.
     */
    int[] mFBO = new int[2];
    int[] mFBOTexture = new int[2];
    private int mVideoRotation; //视频自带的旋转
    /**
     * Runs on the render thread for each message posted by the onSurface methods and onDrawFrame.
     */
    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SURFACE_CREATE:
                    Surface surface = (Surface) msg.obj;
                    surfaceCreate(surface);
                    break;
                case MSG_SURFACE_CHANGED:
                    surfaceChanged(msg.arg1, msg.arg2);
                    break;
                case MSG_SURFACE_DESTROY:
                    surfaceDestroy();
                    break;
                case MSG_DRAW_FRAME:
                    drawFrame();
                    // Dropping any draw requests queued in the meantime collapses a backlog into
                    // the frame just drawn.
                    mGLHandler.removeMessages(MSG_DRAW_FRAME);
                    break;
                default:
                    break;
            }

            return true;
        }
    };

    //线程一旦启动，一直运行，直到调用quit
    public GLThread2(Context context) {
        super();
        setName("VideoRenderThread");
        // The thread starts immediately, so run may still be setting up the handler and EGL core
        // when the constructor returns; callers rely on untilReady for that.
        start();
    }

    /**
     * @param value 这个渲染指的是将字幕添加到mp4文件中的渲染
     */
    public void enableRenderSubtitle(boolean value) {
        // Only read by isRenderSubtitle and isRenderSubtitle2; when false, neither reports
        // subtitles to draw.
        mIsRenderSubtitle = value;
    }

    private OnSurfaceTextureListener mOnSurfaceTextureListener;

    public void setOnSurfaceTextureListener(OnSurfaceTextureListener onSurfaceTextureListener) {
        mOnSurfaceTextureListener = onSurfaceTextureListener;
    }

    /**
     * Receives the SurfaceTexture once it is created, on the render thread, so a frame producer
     * can be attached to it.
     */
    public interface OnSurfaceTextureListener {
        void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);
    }

    private static final int MSG_SURFACE_CREATE = 0;
    private static final int MSG_SURFACE_CHANGED = 1;
    private static final int MSG_SURFACE_DESTROY = 2;
    private static final int MSG_DRAW_FRAME = 3;
    private static final int MSG_SWITCH_FILTER = 4;


    /**
     * The Surface travels to the render thread in msg.obj.
     */
    public void onSurfaceCreate(Surface surface) {
        untilReady();
        mGLHandler.obtainMessage(MSG_SURFACE_CREATE, surface).sendToTarget();
    }


    public void onSurfaceChanged(int width, int height) {
        untilReady();
        mGLHandler.obtainMessage(MSG_SURFACE_CHANGED, width, height).sendToTarget();
    }

    public void onSurfaceDestory() {
        untilReady();
        mGLHandler.obtainMessage(MSG_SURFACE_DESTROY).sendToTarget();
    }

    public void onDrawFrame() {
        untilReady();
        mGLHandler.obtainMessage(MSG_DRAW_FRAME).sendToTarget();
    }

    public void onPause() {

    }

    public void onStart() {

    }

    /**
     * quitSafely lets messages already due, such as the teardown posted by release, run before the
     * loop ends; run then releases the EGL core.
     */
    public void quit() {
        mCallback = null;
        Looper looper = mGLHandler.getLooper();
        if (looper != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                looper.quitSafely();
            } else {
                looper.quit();
            }
        }
        mOnSurfaceTextureListener = null;
    }

    /**
     * Blocks the caller on mLock until run has set mReady; once ready it returns at once. An
     * interrupt ends the wait without an error.
     */
    private void untilReady() {
        synchronized (mLock) {
            if (!mReady) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    @Override
    public void run() {
        // The looper must be prepared before the handler is built on it, and the EGL core is
        // created here so all later GL work, which runs on this looper, uses it from this thread.
        Looper.prepare();
        mGLHandler = new WeakRefHandler(mCallback, Looper.myLooper());
        mEglCore = new EglCore(null, EglCore.FLAG_RECORDABLE);

        // Publishes readiness only after the handler and EGL core exist; untilReady waiters wake
        // here.
        synchronized (mLock) {
            mReady = true;
            mLock.notify();
        }

        // Processes messages until quit stops the looper.
        Looper.loop();
        // Reached only after the looper quits. EGL is released on the thread that owns it; mReady
        // and the handler stay, so later calls post to the dead looper, which drops them.
        mEglCore.release();
    }

    /**
     * Renders one preview frame: the external texture goes through filterToFBO into an offscreen
     * framebuffer at the surface size, then filterToScreen draws the result to the window. Being
     * synchronized, it shares the instance lock with releaseGL, so a release called from another
     * thread waits for a frame in progress.
     */
    private synchronized void drawFrame() {
        if (!mIsCreate || mIsPausing) {
            return;
        }
        // Binds the EGL context and window surface to this thread before any GL call.
        mWindowSurface.makeCurrent();
        filterToFBO(mCameraTexture, mSurfaceWidth, mSurfaceHeight);
        filterToScreen();
        //当页面出现闪烁和花屏时,直接丢弃这一帧画面,不显示就没有问题
        if(!mIsTextureSizeChange){
            mWindowSurface.swapBuffers();
        }
        try {
            // Latches the newest image after drawing, so each draw shows the image latched during
            // the previous drawFrame.
            mSurfaceTexture.updateTexImage();
        } catch (Throwable t) {
            // updateTexImage 可能抛出各种异常，忽略
        }
    }

    MediaInfo mMediaInfo;

    /**
     * Blocks until ready, then applies the info on the render thread. The first non-null info is
     * copied into mMediaInfo and kept; later calls only change the requested texture size and
     * video rotation. GlobalVideoState source sizes come from the stored info, swapped for 90 or
     * 270 user rotation: a 1920x1080 preview at 90 gives sourceWidth 1080 and sourceHeight 1920.
     */
    public void setMediaInfo(final MediaInfo info) {
        untilReady();
        if (mGLHandler != null) {
            mGLHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (info != null) {
                        if (mMediaInfo == null) {
                            mMediaInfo = new MediaInfo();
                            mMediaInfo.duration = info.duration;
                            mMediaInfo.previewWidth = info.previewWidth;
                            mMediaInfo.previewHeight = info.previewHeight;
                        }
                        newTextureWidth = info.previewWidth;
                        newTextureHeight = info.previewHeight;
                        mVideoRotation = info.rotation;
                        if (mUserRotateAngle == 90 || mUserRotateAngle == 270) {
                            GlobalVideoState.sourceWidth = mMediaInfo.previewHeight;
                            GlobalVideoState.sourceHeight = mMediaInfo.previewWidth;
                        } else {
                            GlobalVideoState.sourceWidth = mMediaInfo.previewWidth;
                            GlobalVideoState.sourceHeight = mMediaInfo.previewHeight;
                        }
                    }
                }
            });
        }
    }

    /**
     * 创建SurfaceTexture
     */
    private void createSurfaceTexture() {
        // Not reset by releaseGL, so a recreated surface keeps the same SurfaceTexture; the
        // listener is called on the render thread.
        if (mCameraTexture == 0) {
            mCameraTexture = GlUtil.createTexture(GL_TEXTURE_EXTERNAL_OES);
            mSurfaceTexture = new SurfaceTexture(mCameraTexture);
            if (null != mOnSurfaceTextureListener) {
                mOnSurfaceTextureListener.onSurfaceTextureCreated(mSurfaceTexture);
            }
        }
    }

    /**
     * 默认采用GPUImageFilter来进行视频的加工处理
     */
    private void createRender() {
        //采用GPUImage的GPUImageFilter可以直接处理扩展纹理
        if (mOESFilter == null) {
            // Each renderer is built only if absent, so this can run on every surfaceCreate; it
            // needs the context that surfaceCreate makes current just before.
            mOESFilter = new GPUImageFilter(OpenGlUtils.readShaderFromRawResource(R.raw.filter_base),
                    OpenGlUtils.readShaderFromRawResource(R.raw.fragment_camera), true);
            mOESFilter.init();
        }
        if (mVideoRenderer == null) {
            mVideoRenderer = new VideoRenderer();
        }
        if (null == mFontRenderer) {
            mFontRenderer = new FontRenderer();
        }
        if (null == mStickImageRenderer) {
            mStickImageRenderer = new StickerRenderer();
        }
        createSurfaceTexture();
    }


    /**
     * Ensures both framebuffers have textures matching width by height. Names are generated once;
     * textures are deleted and regenerated only when the size differs from the last allocation. On
     * the first allocation the deleted names are 0, which GL ignores.
     */
    private void createFBOTexture(int width, int height) {
        if (mFBO[0] == 0) {
            glGenFramebuffers(2, mFBO, 0);
        }
        // Counts calls after a size change: the change call sets the flag, the next call makes the
        // count 1, and the one after makes it 2 and clears it, so drawFrame skips swapBuffers on
        // two frames and swaps on the third.
        if(mIsTextureSizeChange){
            mUpdateCount++;
            if(mUpdateCount == 2){
                mIsTextureSizeChange = false;
                mUpdateCount = 0;
            }
        }
        if (textureWidth != width || textureHeight != height) {
            // The very first allocation, or one after onCodecRender reset the size to 0, does not
            // count as a change, so no frames are dropped.
            if(textureWidth != 0){
                mIsTextureSizeChange = true;
                mUpdateCount = 0;
            }
            JDLog.log("createFBOTexture  width = " + width + " height = " + height);
            textureWidth = width;
            textureHeight = height;
            glDeleteTextures(2, mFBOTexture, 0);
            glGenTextures(2, mFBOTexture, 0);
            glBindTexture(GL_TEXTURE_2D, mFBOTexture[0]);
            // Texture 0 is width by height with no initial pixel data.
            glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, textureWidth, textureHeight, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER,
                    GL_LINEAR);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER,
                    GL_LINEAR);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S,
                    GL_CLAMP_TO_EDGE);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T,
                    GL_CLAMP_TO_EDGE);

            glBindFramebuffer(GL_FRAMEBUFFER, mFBO[0]);
            glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0,
                    GL_TEXTURE_2D, mFBOTexture[0], 0);

            glBindFramebuffer(GL_FRAMEBUFFER, 0);

            //当旋转角度是90和270的时候,我们创建一个FBO,去存储旋转后的视频画面
            glBindTexture(GL_TEXTURE_2D, mFBOTexture[1]);
            // For a 1920x1080 source this texture is 1080x1920.
            glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, textureHeight, textureWidth, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER,
                    GL_LINEAR);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER,
                    GL_LINEAR);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S,
                    GL_CLAMP_TO_EDGE);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T,
                    GL_CLAMP_TO_EDGE);

            glBindFramebuffer(GL_FRAMEBUFFER, mFBO[1]);
            glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0,
                    GL_TEXTURE_2D, mFBOTexture[1], 0);

            glBindFramebuffer(GL_FRAMEBUFFER, 0);
            // Reads and logs one pending GL error code after the setup; 0 means none.
            int error = glGetError();
            Log.d("glError", "glError = " + error);
        }
    }


    /**
     * Runs on the render thread. If any step throws, mIsCreate stays false and drawFrame keeps
     * returning early.
     */
    private void surfaceCreate(Surface surface) {
        try {
            mWindowSurface = new WindowSurface(mEglCore, surface, false);
            mWindowSurface.makeCurrent();
            createRender();
            mIsCreate = true;
        } catch (Exception e) {

        }
    }


    /**
     * The viewport set here is replaced on each draw by filterToFBO and filterToScreen; the stored
     * size is what filterToScreen uses.
     */
    private void surfaceChanged(int width, int height) {
        glViewport(0, 0, width, height);
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        Log.d("surfaceChanged2", "mTextureWidth = " + mSurfaceWidth + "  mTextureHeight =" + mSurfaceHeight);

    }


    /**
     * Keeps renderers, framebuffers and the SurfaceTexture, so a later surfaceCreate reuses them.
     */
    private void surfaceDestroy() {
        mIsCreate = false;
        releaseGL();
    }


    public void release() {
        mGLHandler.post(new Runnable() {
            @Override
            public void run() {
                // Releases the window surface, every renderer and both framebuffers with their
                // textures, then reports onRenderRelease.
                releaseGL();
                if (null != mFontRenderer) {
                    mFontRenderer.release();
                    mFontRenderer = null;
                }

                if (null != mStickImageRenderer) {
                    mStickImageRenderer.release();
                    mStickImageRenderer = null;
                }
                if (null != mOESFilter) {
                    mOESFilter.destroy();
                    mOESFilter = null;
                }
                if (null != mVideoRenderer) {
                    mVideoRenderer.destroy();
                    mVideoRenderer = null;
                }
                glDeleteFramebuffers(2, mFBO, 0);
                glDeleteTextures(2, mFBOTexture, 0);
                if (mOnGLThreadStateListener != null) {
                    mOnGLThreadStateListener.onRenderRelease();
                }
            }
        });
        quit();
    }

    /**
     * Drops only the window surface and unbinds the context; the EGL core itself is released at
     * the end of run. Exceptions are ignored.
     */
    public synchronized void releaseGL() {
        Log.d(TAG, "releaseGL");
        try {
            mIsCreate = false;
            if (mWindowSurface != null) {
                mWindowSurface.releaseEglSurface();
                mWindowSurface = null;
            }
            if (null != mEglCore) {
                mEglCore.makeNothingCurrent();
            }
        } catch (Exception e) {
        }
    }

    private StickerRenderer mStickImageRenderer;

    /**
     * Offscreen pass: draws inTexture into the framebuffer chosen for the user rotation, then
     * layers subtitles and stickers on top, leaving the final texture in mOutTexture. width and
     * height are passed to the filter as the target size: the surface size for preview, the output
     * video size for codec rendering.
     */
    private void filterToFBO(int inTexture, int width, int height) {
        if (mUserRotateAngle == 90 || mUserRotateAngle == 270) {
            mCurFBOIndex = 1;

        } else {
            mCurFBOIndex = 0;
        }
        // Reallocates only if newTextureWidth/Height changed since the last allocation.
        createFBOTexture(newTextureWidth, newTextureHeight);
        glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        glBindFramebuffer(GL_FRAMEBUFFER, mFBO[mCurFBOIndex]);
        glClear(GL_COLOR_BUFFER_BIT);
        if (mUserRotateAngle == 90 || mUserRotateAngle == 270) {
            // The viewport matches the bound texture, which is height by width in the rotated
            // framebuffer.
            glViewport(0, 0, textureHeight, textureWidth);
        } else {
            glViewport(0, 0, textureWidth, textureHeight);

        }
        // Video rotation 270 is turned back by 90 degrees about z and 90 by 270; other values keep
        // the identity.
        Matrix.setIdentityM(mVertextM, 0);
        if (mVideoRotation == 270) {
            Matrix.rotateM(mVertextM, 0, 90, 0, 0, 1);
        } else if (mVideoRotation == 90) {
            Matrix.rotateM(mVertextM, 0, 270, 0, 0, 1);
        }
        if (mUserRotateAngle == 90 || mUserRotateAngle == 270) {
            //方向发生变化的时候,我们要更调一下宽高
            mOESFilter.setTexturePosition2(textureHeight, textureWidth, width, height, mUserRotateAngle);

        } else {
            mOESFilter.setTexturePosition2(textureWidth, textureHeight, width, height, mUserRotateAngle);
        }
        mOESFilter.setModelMatrix(mVertextM);
        mOESFilter.onDraw(inTexture);
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
        mOutTexture = mFBOTexture[mCurFBOIndex];
        // Before the first codec render, subtitles follow the flags set by the show and hide
        // methods; after it they follow the clip index via isRenderSubtitle2.
        boolean isRender = isRenderSubtitle();
        if (mHasStartCodec) {
            isRender = isRenderSubtitle2();
        }
        if (isRender) {
            // The font renderer draws into the same framebuffer and returns the texture to show;
            // it gets the starting video size from GlobalVideoState, swapped for 90 or 270.
            mFontRenderer.setOutFBO(mFBO[mCurFBOIndex], mFBOTexture[mCurFBOIndex]);
            if (mUserRotateAngle == 90 || mUserRotateAngle == 270) {
                //方向发生变化的时候,我们要更调一下宽高
                mOutTexture = mFontRenderer.filterToFBO(mFBOTexture[mCurFBOIndex], GlobalVideoState.startVideoHeight, GlobalVideoState.startVideoWidth);
            } else {
                mOutTexture = mFontRenderer.filterToFBO(mFBOTexture[mCurFBOIndex], GlobalVideoState.startVideoWidth, GlobalVideoState.startVideoHeight);
            }
        }
        // Stickers draw after subtitles into the same framebuffer and receive the clip index and
        // position.
        if (GlobalVideoState.stickerInfos.size() > 0) {
            mStickImageRenderer.setOutFBO(mFBO[mCurFBOIndex], mFBOTexture[mCurFBOIndex]);
            if (mUserRotateAngle == 90 || mUserRotateAngle == 270) {
                //方向发生变化的时候,我们要更调一下宽高
                mOutTexture = mStickImageRenderer.filterToFBO(mCurVideoIndex, mCurVideoPosition, mFBOTexture[mCurFBOIndex], textureHeight, textureWidth);
            } else {
                mOutTexture = mStickImageRenderer.filterToFBO(mCurVideoIndex, mCurVideoPosition, mFBOTexture[mCurFBOIndex], textureWidth, textureHeight);
            }
        }
    }


    /**
     * On-screen pass: clears the window surface and draws mOutTexture fitted to the surface size.
     */
    private void filterToScreen() {
        glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
        glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        glClear(GL_COLOR_BUFFER_BIT);
        // Recreated here because onCodecRender discards the renderer on its first call.
        if (null == mVideoRenderer) {
            mVideoRenderer = new VideoRenderer();
        }
        if (mUserRotateAngle == 90 || mUserRotateAngle == 270) {
            // Sizes are swapped for 90 or 270 so the renderer fits the rotated frame.
            mVideoRenderer.adjustPreviewSize2(textureHeight, textureWidth, mSurfaceWidth, mSurfaceHeight, mUserRotateAngle);
        } else {
            mVideoRenderer.adjustPreviewSize2(textureWidth, textureHeight, mSurfaceWidth, mSurfaceHeight, mUserRotateAngle);
        }

        mVideoRenderer.onDraw(mOutTexture);
        if (null != mOnGLThreadStateListener) {
            // Called after every on-screen draw, on the thread that drew.
            mOnGLThreadStateListener.onRenderComplete();
        }
    }

    //是否已经执行过onCodecRender方法
    boolean mHasStartCodec = false;

    /**
     * Codec pass: stores the frame's size, rotations and clip position, then runs filterToFBO at
     * the output video size and returns the composited texture to the caller.
     */
    @Override
    public int onCodecRender(int inTexture, int width, int height, int videoRotation, int userRotateAngle, int videoIndex, long videoPosition) {
        newTextureWidth = width;
        newTextureHeight = height;
        mUserRotateAngle = userRotateAngle;
        mVideoRotation = videoRotation;
        mCurVideoIndex = videoIndex;
        mCurVideoPosition = videoPosition;
        // On the first call the allocated size is reset to 0 so the next allocation is not treated
        // as a size change and no frames are skipped; the preview renderer is destroyed and later
        // rebuilt by filterToScreen.
        if (!mHasStartCodec) {
            textureWidth = 0;
            textureHeight = 0;
            mVideoRenderer.destroy();
            //第一次执行这个方法的时候，清空videoRender,FBO,FBOTexture的宽高，这样在后面调用createFBOTexture就不会有屏幕闪烁和花屏
            mVideoRenderer = null;
        }
        mHasStartCodec = true;
        filterToFBO(inTexture, GlobalVideoState.outVideoWidth, GlobalVideoState.outVideoHeight);
        return mOutTexture;
    }

    /**
     * Draws a caller-supplied texture to the window with the caller's sizes. It overwrites
     * textureWidth/Height, so the next createFBOTexture compares against these values and
     * reallocates both framebuffer textures if they differ.
     */
    @Override
    public void onCodecDrawToScreen(int outTexture, int videoWidth, int videoHeight, int screenWidth, int screenHeight, int userRotateAngle) {
        mOutTexture = outTexture;
        textureWidth = videoWidth;
        textureHeight = videoHeight;
        mSurfaceWidth = screenWidth;
        mSurfaceHeight = screenHeight;
        mUserRotateAngle = userRotateAngle;
        filterToScreen();
    }

    /**
     * @param runnable 需要在OpenGL线程执行的任务
     */
    public void runOnRenderThread(Runnable runnable) {
        // Null runnables are ignored; there is no untilReady here, so the handler must already
        // exist.
        if (runnable != null) {
            mGLHandler.post(runnable);
        }
    }

    /**
     * Switches to the start subtitle only if it is not already showing; the flags change on the
     * caller's thread at once, while the text rendering is posted because it needs the GL context.
     */
    public void showStartSubTitle() {
        if (mIsShowStartSubTitle == false) {
            mIsShowEndSubTitle = false;
            mIsShowStartSubTitle = true;
            mGLHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mFontRenderer != null) {
                        mFontRenderer.renderStartFont();
                    }
                }
            });
        }
    }


    /**
     * Chooses subtitles from the clip index: the first clip shows the start subtitle, the last
     * shows the end one, and others show none. With 3 selected paths plus start and end clips the
     * count is 5, so index 4 is the end. Text is rendered only on entering such a clip; a middle
     * clip clears both flags so re-entering renders again. With a single clip, index 0 matches
     * first and only the start subtitle is used.
     */
    public boolean isRenderSubtitle2() {

        if (mIsRenderSubtitle) {
            int selectVideoNum = GlobalVideoState.selectedVideoPaths.size();
            if (GlobalVideoState.isAddStartAndEndVideo) {
                selectVideoNum += 2;
            }

            if (mCurVideoIndex == 0) {
                if (mFontRenderer != null && !mIsShowStartSubTitle) {
                    mIsShowStartSubTitle = true;
                    mIsShowEndSubTitle = false;
                    mFontRenderer.renderStartFont();
                }
                return true;
            } else if (mCurVideoIndex == selectVideoNum - 1) {
                if (mFontRenderer != null && !mIsShowEndSubTitle) {
                    mIsShowEndSubTitle = true;
                    mIsShowStartSubTitle = false;
                    mFontRenderer.renderEndFont();
                }
                return true;
            } else {
                mIsShowStartSubTitle = false;
                mIsShowEndSubTitle = false;
            }
        }
        return false;
    }

    /**
     * Only clears the flag; nothing is posted to the render thread.
     */
    public void hideStartSubTitle() {
        mIsShowStartSubTitle = false;
    }


    public void showEndSubTitle() {

        if (mIsShowEndSubTitle == false) {
            mIsShowStartSubTitle = false;
            mIsShowEndSubTitle = true;
            mGLHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mFontRenderer != null) {
                        mFontRenderer.renderEndFont();
                    }
                }
            });
        }

    }

    public void hideEndSubTitle() {
        mIsShowEndSubTitle = false;
    }


    public void hideSubTitle() {
        hideStartSubTitle();
        hideEndSubTitle();
    }


    //获取是否渲染字幕
    public boolean isRenderSubtitle() {
        // True only when subtitle rendering is enabled and a start or end subtitle is flagged.
        if (mIsRenderSubtitle) {
            if (mIsShowStartSubTitle || mIsShowEndSubTitle) {
                return true;
            }
        }
        return false;
    }


    //在输出MP4文件进行播放的时候需要提供当前的视频进度
    public void setVideoPosition(long curVideoPosition) {
        mCurVideoPosition = curVideoPosition;
    }

    //在输出MP4文件进行播放的时候需要提供当前的视频索引
    public void setVideoIndex(int curVideoIndex) {
        mCurVideoIndex = curVideoIndex;
    }

    /**
     * Swaps the global source sizes only when the rotation moves between the 90/270 group and the
     * rest: 0 to 90 turns 1920x1080 into 1080x1920, while 90 to 270 leaves it unchanged.
     */
    public void setUserRotateAngle(int rotateAngle) {
        boolean wasTurned = mUserRotateAngle == 90 || mUserRotateAngle == 270;
        mUserRotateAngle = rotateAngle;
        if ((mUserRotateAngle == 90 || mUserRotateAngle == 270) != wasTurned) {
            //交换源视频的宽高
            GlobalVideoState.sourceWidth = GlobalVideoState.sourceHeight + (GlobalVideoState.sourceHeight = GlobalVideoState.sourceWidth) * 0;
        }
    }


    /**
     * Reads mEglCore without waiting, so it must be called after the render thread is ready.
     */
    public EGLContext getEglContext() {
        return mEglCore.getEGLContext();
    }

    /**
     * onRenderComplete follows each on-screen draw; onRenderRelease ends the teardown posted by
     * release.
     */
    public interface OnGLThreadStateListener {
        void onRenderComplete();

        void onRenderRelease();
    }

    OnGLThreadStateListener mOnGLThreadStateListener;

    public void setOnGLThreadStateListener(OnGLThreadStateListener onGLThreadStateListener) {
        mOnGLThreadStateListener = onGLThreadStateListener;
    }
}
