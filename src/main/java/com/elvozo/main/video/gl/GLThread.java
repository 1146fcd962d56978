/*
 * Runs camera preview rendering and recording on a dedicated thread that owns a looper and a
 * recordable EGL context. Callers on other threads block in untilReady until run has built the
 * handler and context. They then post surface, size and draw messages, which the callback executes
 * in order on this thread. Surface creation builds a window surface, three renderers and the
 * camera SurfaceTexture. Each frame draws the newest camera image into an offscreen framebuffer,
 * draws that to the window, and during recording draws it again into the encoder's input surface.
 * The texture size must be set before the first frame, because the framebuffer and recorder are
 * sized once from it.
 */
package com.elvozo.main.video.gl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.CamcorderProfile;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.elvozo.R;
import com.elvozo.main.tool.camera.MediaInfo;
import com.elvozo.main.tool.handler.WeakRefHandler;
import com.elvozo.main.tool.media.ExMediaEncoder;
import com.elvozo.main.tool.media.ExMediaRecorder;
import com.elvozo.main.tool.media.OnExInfoListener;
import com.elvozo.main.video.gl.egl.EglCore;
import com.elvozo.main.video.gl.egl.GlUtil;
import com.elvozo.main.video.gl.egl.WindowSurface;
import com.elvozo.utils.OpenGlUtils;

import javax.microedition.khronos.opengles.GL10;

public class GLThread extends Thread {
    private final String TAG = "GLThread";
    /*
     *@Description  Thread Message
     */
    private static final int MSG_SURFACE_CREATE = 0;
    /**
     * Message codes dispatched by mCallback on this thread.
     */
    private static final int MSG_SURFACE_CHANGED = 1;
    private static final int MSG_SURFACE_DESTROY = 2;
    private static final int MSG_DRAW_FRAME = 3;
    private static final int MSG_SWITCH_FILTER = 4;

    private WeakRefHandler mHandler;

    /*
     *@Description 主线程锁
     */
    private final Object mLock = new Object();
    /**
     * Set true once under mLock after run has created the handler and EGL context; never reset.
     */
    private boolean mReady;
    /*
     *@Description  EGL
     */
    private EglCore mEglCore;

    /**
     * mWindowSurface targets the screen. mRecordSurface wraps the encoder input surface and stays
     * null until the recorder reports a successful prepare.
     */
    private WindowSurface mWindowSurface;
    private WindowSurface mRecordSurface;

    private int mSurfaceWidth;
    private int mSurfaceHeight;

    private OnSurfaceTextureListener mOnSurfaceTextureListener;

    //Media
    MediaInfo mMediaInfo;

    // visible gl program
    private GPUImageFilter mCameraOESRenderer;
    private CameraRenderer mNormalTextureRenderer;

    //FBO Texture
    int[] mFBO = new int[1];
    /**
     * Offscreen target for the camera pass; its texture is the source for both the screen pass and
     * the recording pass.
     */
    int[] mFBOTexture = new int[1];

    /**
     * Pixel size of the offscreen texture, also used for the recorder profile and the recording
     * viewport.
     */
    private int textureWidth;
    private int textureHeight;

    // record
    private RecordRenderer mRecorderRenderer;
    /**
     * GL name of the external OES texture behind mSurfaceTexture; zero means it is not created
     * yet.
     */
    private int mCameraTexture = 0;

    public interface OnSurfaceTextureListener {
        void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);
    }

    public void setOnSurfaceTextureListener(OnSurfaceTextureListener onSurfaceTextureListener) {
        this.mOnSurfaceTextureListener = onSurfaceTextureListener;
    }

    private Handler.Callback mCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SURFACE_CREATE:
                    // Surface Create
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
                    // Removing draw requests that queued up while this frame ran collapses them
                    // into one, so the loop does not fall behind.
                    mHandler.removeMessages(MSG_DRAW_FRAME);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Starts the thread at once; the context argument is not kept.
     */
    public GLThread(Context context) {
        // Start GLThread
        start();
    }

    /**
     * Blocks until the looper is ready, then hands the surface to this thread; drawFrame does
     * nothing until this message has been handled.
     */
    public void onSurfaceCreate(Surface surface) {
        untilReady();
        mHandler.obtainMessage(MSG_SURFACE_CREATE, surface)
                .sendToTarget();
    }

    public void onSurfaceChanged(int width, int height) {
        untilReady();
        mHandler.obtainMessage(MSG_SURFACE_CHANGED, width, height)
                .sendToTarget();
    }

    public void onSurfaceDestory() {
        untilReady();
        mHandler.obtainMessage(MSG_SURFACE_DESTROY).sendToTarget();
    }

    public void onDrawFrame() {
        untilReady();
        mHandler.obtainMessage(MSG_DRAW_FRAME).sendToTarget();
    }

    /**
     * quitSafely lets messages already queued run before the loop ends, while quit on older
     * versions drops them. After the loop returns, run releases the EGL core.
     */
    public void quit() {
        mCallback = null;
        Looper looper = mHandler.getLooper();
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
     * The check and the wait share mLock with the notify in run, so a ready signal sent before the
     * wait cannot be missed.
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
        // Init Looper & MQ
        Looper.prepare();
        // The handler and the recordable EGL context are both built before mReady is set, so a
        // released caller can post at once. The context is recordable because it also draws into
        // the encoder input surface.
        mHandler = new WeakRefHandler(mCallback
                , Looper.myLooper());
        // init EGLContext, recordable
        mEglCore = new EglCore(null, EglCore.FLAG_RECORDABLE);
        // init Complete notify main thread
        synchronized (mLock) {
            mReady = true;
            mLock.notify();
        }
        Looper.loop();

        // release work when message loop quit; mReady and the handler stay, so later calls post
        // to the dead looper, which drops them
        mEglCore.release();
    }

    //变换矩阵
    private float[] mVertextM = new float[16];

    /**
     * Synchronized with releaseGL, so a release cannot tear down surfaces mid-frame. It returns at
     * once until surfaceCreate has succeeded.
     */
    private synchronized void drawFrame() {
        if (!mIsCreate) return;

        // Both calls act only the first time; the framebuffer and recorder keep the size they get
        // here.
        createFBOTexture(textureWidth, textureHeight);
        initRecorder(mVideoRecordPath, textureWidth, textureHeight);

        try {
            // updateTexImage moves the newest camera image into mCameraTexture; if it throws, the
            // frame is skipped without drawing.
            mSurfaceTexture.updateTexImage();
        } catch (Throwable tr) {
            return;
        }
        // SurfaceTexture timestamps are in nanoseconds and drive the recording timeline.
        long stamp = mSurfaceTexture.getTimestamp();

        // Only the recording pass uses this transform matrix.
        mSurfaceTexture.getTransformMatrix(mVertextM);

        // clear screen
        mWindowSurface.makeCurrent();
        GLES20.glClearColor(0.15f, 0.15f, 0.15f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        //绘制滤镜
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFBO[0]);
        // The camera pass draws the OES texture into the framebuffer at texture size. The screen
        // pass then draws the framebuffer texture at surface size, after adjustPreviewSize
        // receives both sizes and a front-camera flag of 1 or 0.
        GLES20.glViewport(0, 0, textureWidth, textureHeight);
        mCameraOESRenderer.onDraw(mCameraTexture);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
        mNormalTextureRenderer.adjustPreviewSize(textureWidth, textureHeight, mSurfaceWidth, mSurfaceHeight, mMediaInfo.isFacingFront?1:0);
        mNormalTextureRenderer.onDraw(mFBOTexture[0]);

        // swap buffer
        mWindowSurface.swapBuffers();

        // 录制视频
        if (mIsRecording) {
            // Recording runs after swapBuffers, so the preview is presented before the encoder
            // pass makes a different surface current.
            handleRecord(stamp);
        }
    }


    /**
     * Passes the facing to all three renderers, so it must run after surfaceCreate has built them.
     * For camera input, width and height swap: a 1280x720 preview gives a 720x1280 texture. Other
     * sources keep their size.
     */
    public void setMediaInfo(MediaInfo info) {
        if (info == null) {
            return;
        }
        if (mMediaInfo == null) {
            mMediaInfo = new MediaInfo();
        }
        mMediaInfo.isFromCamera = info.isFromCamera;
        mMediaInfo.isFacingFront = info.isFacingFront;
        mMediaInfo.duration = info.duration;
        mMediaInfo.previewWidth = info.previewWidth;
        mMediaInfo.previewHeight = info.previewHeight;

        mCameraOESRenderer.setCameraParams(info.isFacingFront);
        mNormalTextureRenderer.setCameraParams(info.isFacingFront);
        mRecorderRenderer.setCameraParams(info.isFacingFront);


        if (info.isFromCamera) {
            textureWidth = mMediaInfo.previewHeight;
            textureHeight = mMediaInfo.previewWidth;
        } else {
            textureWidth = mMediaInfo.previewWidth;
            textureHeight = mMediaInfo.previewHeight;
        }
    }

    /**
     * Always swaps: a 1920x1080 image yields a texture 1080 wide and 1920 high.
     */
    public void setPreviewImageSize(int imageWidth, int imageHeight) {
        textureWidth = imageHeight;
        textureHeight = imageWidth;
    }



    public void setRecordPath(String path) {
        this.mVideoRecordPath = path;
    }

    private long mRecordStamp = -1;
    private String mVideoRecordPath = null;
    /**
     * Multiplied by 1000 when handed to the recorder's setMaxDuration, so 240 becomes 240000.
     */
    private int mMaxRecordTime = 240;
    private boolean mIsCreate = false;

    /**
     * Resetting mRecordStamp makes the next recorded frame the zero point of the output timeline.
     */
    public void startRecord() {
        untilReady();
        mIsRecording = true;
        mRecordStamp = -1;
        if(mExMediaRecorder!=null){
            mExMediaRecorder.start();
        }

    }

    public void stopRecord(){
        untilReady();
        mIsRecording = false;
        if(mExMediaRecorder!=null){
            mExMediaRecorder.stop();
        }
    }

    /**
     * Written by caller threads and read on this thread in drawFrame and handleRecord.
     */
    private volatile boolean mIsRecording = false;

    /**
     * Builds and prepares the recorder once. The record surface is attached later, in
     * onRecordPrepare, so frames drawn before that are not encoded.
     */
    private void initRecorder(String videoPath, int width, int height){
        if(mExMediaRecorder==null){
            mExMediaRecorder = new ExMediaRecorder();
            mExMediaRecorder.enableAudioRecord(true);
            mExMediaRecorder.setMaxDuration(mMaxRecordTime*1000);
            mExMediaRecorder.setOnInfoListener(new OnExInfoListener() {
                @Override
                public void onRecordPrepare(int error) {
                    Log.d("ygrRecorder", "onRecordPrepare");
                    // A surface is wrapped only when prepare reported no error. It shares
                    // mEglCore, so the framebuffer texture can be drawn into it.
                    if(error==ExMediaEncoder.ErrorCode.NONE&&mExMediaRecorder!=null){
                        Surface surface = null;
                        if(mExMediaRecorder!=null){
                            surface = mExMediaRecorder.getInputSurface();
                        }
                        if(surface!=null){
                            mRecordSurface = new WindowSurface(mEglCore,surface,true);
                        }
                    }
                }

                @Override
                public void onVideoShouldStart() {
                    if(mOnVideoRecordListener!=null){
                        mOnVideoRecordListener.onStart();
                    }
                    Log.d("ygrRecorder", "onVideoShouldStart");
                }

                @Override
                public void onVideoShouldStop() {
                    if(mOnVideoRecordListener!=null){
                        mOnVideoRecordListener.onStop();
                    }
                    Log.d("ygrRecorder", "onVideoShouldStop");
                }

                @Override
                public void onRecordStart(int error) {
                    Log.d("ygrRecorder", "onRecordStart : "+error);
                }

                @Override
                public void onRecordStop(int error) {
                    Log.d("ygrRecorder", "onRecordStop : "+error);
                }

                @Override
                public void onRecordProgress(long time) {
                    Log.d("ygrRecorder", "Ex onRecordProgress:"+time);
                    if(mOnVideoRecordListener!=null){
                        mOnVideoRecordListener.onProgress(time);
                    }
                }

                @Override
                public void onVideoFileAvailable() {
                    Log.d("ygrRecorder", "onVideoFileAvailable");
                }
            });
            // Starts from the high-quality camcorder profile and overrides the frame size with
            // width and height swapped back: a 720x1280 texture gives a 1280-wide, 720-high
            // profile with two audio channels.
            CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
            profile.videoFrameWidth = height;
            profile.videoFrameHeight = width;
            profile.audioChannels = 2;
            mExMediaRecorder.setVideoProfile(profile);
            // Screen orientation 90 gives record rotation 270, 270 gives 90, 180 stays 180, and
            // any other value gives 0.
            if(mScreenOrientation ==90){
                mExMediaRecorder.setRecordRotation(270);
            }else if(mScreenOrientation==270){
                mExMediaRecorder.setRecordRotation(90);
            }else if(mScreenOrientation==180){
                mExMediaRecorder.setRecordRotation(180);
            }else{
                mExMediaRecorder.setRecordRotation(0);
            }
            mExMediaRecorder.setOutputFile(videoPath);
            mExMediaRecorder.prepare();
        }
    }

    /**
     * Draws the framebuffer texture into the encoder surface at texture size, using the
     * SurfaceTexture transform as model matrix; it skips the frame until the record surface
     * exists.
     */
    private void handleRecord(long stamp) {
        if(!mIsRecording||mRecordSurface==null)return;

        mRecordSurface.makeCurrent();
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(0, 0, textureWidth, textureHeight);
        mRecorderRenderer.setModelMatrix(mVertextM);
        mRecorderRenderer.onDraw(mFBOTexture[0]);
        // The first recorded frame fixes the base. With a base of 5,000,000,000 ns, a frame
        // stamped 5,033,000,000 gets presentation time 33,000,000 ns, and 33,000 (microseconds)
        // goes to videoAvailableSoon.
        if (mRecordStamp < 0) mRecordStamp = stamp;
        long newtimeStamp = stamp - mRecordStamp;

        // 设置当前时间戳
        mRecordSurface.setPresentationTime(newtimeStamp);
        mExMediaRecorder.videoAvailableSoon(newtimeStamp / 1000);
        // swap buffer
        mRecordSurface.swapBuffers();
    }

    ExMediaRecorder mExMediaRecorder;
    /**
     * Nulling both fields lets initRecorder build a fresh recorder on the first frame after the
     * surface is recreated.
     */
    private void releaseExRecorder() {
        if (mExMediaRecorder != null) {
            mExMediaRecorder.release();
            Log.e(TAG, "Ex MediaRecorder released");
            mExMediaRecorder = null;
        }
        if(mRecordSurface!=null){
            mRecordSurface.release();
            mRecordSurface = null;
        }
    }

    private SurfaceTexture mSurfaceTexture;

    /**
     * Created once per thread; the listener receives the SurfaceTexture so a producer can render
     * into it.
     */
    private void createSurfaceTexture() {

        if (mCameraTexture == 0) {
            mCameraTexture = GlUtil.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
            mSurfaceTexture = new SurfaceTexture(mCameraTexture);
            if (mOnSurfaceTextureListener != null) {
                mOnSurfaceTextureListener.onSurfaceTextureCreated(mSurfaceTexture);
            }
        }
    }


    /**
     * Allocates once, keyed on the texture name: an RGBA texture at the given size with linear
     * filtering and clamped edges, attached to a new framebuffer and never resized.
     */
    private void createFBOTexture(int imageWidth, int imageHeight) {
        if (mFBOTexture[0] <= 0) {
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
     * Each renderer is built only if missing, so a surface recreated after destroy reuses them
     * along with the camera texture.
     */
    private void createRender() {

        if (mCameraOESRenderer == null) {
            mCameraOESRenderer = new GPUImageFilter(OpenGlUtils.readShaderFromRawResource(R.raw.filter_base), OpenGlUtils.readShaderFromRawResource(R.raw.fragment_camera),true);
            mCameraOESRenderer.init();
        }
        if (mNormalTextureRenderer == null) {
            mNormalTextureRenderer = new CameraRenderer(R.raw.camera_filter_vertex,R.raw.no_filter_fragment);
        }
        if (mRecorderRenderer == null) {
            mRecorderRenderer = new RecordRenderer();
            mRecorderRenderer.init();
        }
        createSurfaceTexture();

    }

    /**
     * The window surface is made current before the renderers are built, since their programs need
     * a current context. Any exception leaves mIsCreate false, so drawFrame stays idle.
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
     * Stores the screen size used by the screen pass on every frame.
     */
    private void surfaceChanged(int mSurfaceWidth, int mSurfaceHeight) {
        GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
        this.mSurfaceWidth = mSurfaceWidth;
        this.mSurfaceHeight = mSurfaceHeight;
        Log.d("surfaceChanged2", "mTextureWidth = " + this.mSurfaceWidth + "  mTextureHeight =" + this.mSurfaceHeight);
    }

    /**
     * Drops the window surface and recorder but keeps the renderers, camera texture and
     * framebuffer for a later surfaceCreate.
     */
    private void surfaceDestroy() {
        mIsCreate = false;
        releaseGL();
    }

    /**
     * Posts its GL deletes to this thread, where the EGL context is, and then stops the looper;
     * quitSafely still runs them.
     */
    public void release(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                releaseGL();
                // The framebuffer and its texture are deleted only here; releaseGL keeps them.
                GLES20.glDeleteFramebuffers(1, mFBO, 0);
                GLES20.glDeleteTextures(1, mFBOTexture, 0);
            }
        });
        quit();
    }

    /**
     * Releases the recorder and only the window's EGL surface, then leaves the context with
     * nothing current; exceptions are swallowed.
     */
    public synchronized void releaseGL() {
        Log.d("GLThread","releaseGL");
        try {
            releaseExRecorder();
            mIsCreate = false;
            if (mWindowSurface != null) {
                mWindowSurface.releaseEglSurface();
                mWindowSurface = null;
            }
            if(mEglCore!=null){
                mEglCore.makeNothingCurrent();
            }

        } catch (Exception e) {

        }
    }


    private OnVideoRecordListener mOnVideoRecordListener;
    public void setOnVideoRecordListener(OnVideoRecordListener listener){
        mOnVideoRecordListener = listener;
    }

    public interface OnVideoRecordListener{
        public void onStart();
        public void onStop();
        public void onProgress(long time);
    }

    public void setCamera(float zoom){

    }

    private int mScreenOrientation = 0;
    /**
     * Applies the same rotation mapping as initRecorder, but only when the orientation changes and
     * a recorder already exists. Otherwise the value takes effect when the recorder is built.
     */
    public void setScreenOrientation(int orientation){
        if(mScreenOrientation!=orientation){
            mScreenOrientation = orientation;
            if(mExMediaRecorder!=null){
                if(mScreenOrientation==90){
                    mExMediaRecorder.setRecordRotation(270);
                }else if(mScreenOrientation==270){
                    mExMediaRecorder.setRecordRotation(90);
                }else if(mScreenOrientation==180){
                    mExMediaRecorder.setRecordRotation(180);
                }else{
                    mExMediaRecorder.setRecordRotation(0);
                }
            }
        }
    }

}
