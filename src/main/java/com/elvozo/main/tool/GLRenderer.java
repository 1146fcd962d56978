/*
 * Renders one still image from a file into a video file on its own looper thread. The constructor
 * starts the thread, and run creates the Handler and a recordable EglCore, then wakes callers
 * blocked in untilReady so init, onSurfaceDestory and onDestroy can post messages from other
 * threads. Surface creation reads the bitmap, then prepares and starts an ExMediaRecorder. When
 * the recorder reports it is prepared, its input surface becomes a WindowSurface and a draw is
 * queued. The draw uploads the bitmap, renders it with a GPUImageFilter, stamps and swaps the
 * frame, then stops the recorder. setImagePaths must come before init.
 */
package com.elvozo.main.tool;

import android.graphics.Bitmap;
import android.media.CamcorderProfile;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.elvozo.main.tool.log.JDLog;
import com.elvozo.main.tool.media.ExMediaEncoder;
import com.elvozo.main.tool.media.ExMediaRecorder;
import com.elvozo.main.tool.media.OnExInfoListener;
import com.elvozo.main.video.gl.GPUImageFilter;
import com.elvozo.main.video.gl.egl.EglCore;
import com.elvozo.main.video.gl.egl.GlUtil;
import com.elvozo.main.video.gl.egl.WindowSurface;
import com.elvozo.utils.BitmapUtil;

public class GLRenderer extends Thread {
    // for debug
    private String TAG = GLRenderer.class.getSimpleName();

    /**
     * Bound to this thread's looper in run and null until then, so every public poster waits in
     * untilReady first.
     */
    private Handler mHandler;
    /**
     * Created with FLAG_RECORDABLE so an EGL surface can wrap the encoder's input Surface. It is
     * released in run after the loop ends.
     */
    private EglCore mEglCore;
    // texture
    private int mTextureID;

    /**
     * Guards mReady for the handshake between run and untilReady, and also guards writes to
     * mIsRecording.
     */
    private final Object mLock = new Object();
    private boolean mReady = false;
    private boolean mIsCreate = false; // 是否调用过Handler的create方法
    private boolean mIsExit = false;
    private boolean mHasInitNative = false;

    private WindowSurface mRecordSurface;

    ExMediaRecorder mExMediaRecorder;
    // 视频总帧数
    private int mVideoFrameCount = 100;
    // 当前录制的帧数
    private volatile long mCurFrameCount = 1;
    // 录制开始时间戳
    private long mRecordStamp = -1;
    // 视频帧间隔 50ms
    private final int frameInterval = 50;
    // 是否正在录制
    private volatile boolean mIsRecording = false;
    // 是否正在预览
    private volatile boolean mIsPreviewing = false;
    // 是否暂停
    private volatile boolean mIsPausing = false;
    // 是否保存视频
    private volatile boolean mIsSaveVideo = false;
    private String mVideoSavePath = "sdcard/test3.mp4";

    // 录制视频的宽和高
    private int mVideoWidth = 1440;
    private int mVideoHeight = 1080;

    private boolean mCurVideoHasAutoSaved = false;

    /**
     * Message codes handled by mCallback. Negative codes tear down, and the others create the
     * surface and draw.
     */
    private final int MSG_DESTROY = -1;
    private final int MSG_DESTROY_SURFACE = -2;
    private final int MSG_SURFACE_CREATE = 0;
    private final int MSG_SURFACE_SIZECHANGE = 1;
    private final int MSG_DRAWFRAME = 2;

    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Teardown order: unbind the context, release the recorder and its EGL surface,
                // then quit the looper so that run releases the EglCore last.
                case MSG_DESTROY:
                    Log.d(TAG, "onDestroy");
                    releaseGL();
                    releaseExRecorder();
                    quit();
                    break;
                case MSG_SURFACE_CREATE:
                    surfaceCreate();
                    break;
                case MSG_DESTROY_SURFACE:
                    releaseGL();
                    break;
                // Size changes are ignored, because the viewport follows the bitmap size.
                case MSG_SURFACE_SIZECHANGE:
                    break;
                case MSG_DRAWFRAME:
                    // Drops further queued draw requests so that several pending triggers produce
                    // one draw.
                    mHandler.removeMessages(MSG_DRAWFRAME);

                    onDrawFrame();

                    break;
            }

            return true;
        }
    };

    public GLRenderer() {
        start();
    }

    @Override
    public void run() {
        Looper.prepare();
        mHandler = new Handler(Looper.myLooper(), mCallback);
        mEglCore = new EglCore(null, EglCore.FLAG_RECORDABLE);
        synchronized (mLock) {
            mReady = true;
            mLock.notify();
        }

        Looper.loop();

        // mReady and the handler stay, so later calls post to the dead looper, which drops them.
        mEglCore.release();
        mEglCore = null;
    }

    /**
     * Exceptions from createRender are swallowed. mIsCreate then stays false and onDrawFrame
     * returns without drawing.
     */
    private void surfaceCreate() {
        try {
            createRender();
            mIsCreate = true;
        } catch (Exception e) {

        }
    }

    String mImagePath;
    /**
     * Must be set before init posts the create message, because createRender reads the bitmap from
     * this path.
     */
    public void setImagePaths(String imagePath) {
        mImagePath = imagePath;
    }

    /**
     * Synchronized on this object, as releaseGL is, so a draw and a context release never overlap.
     */
    private synchronized void onDrawFrame() {

        if (!mIsCreate || mRecordSurface == null) {
            return;
        }

        long currentTimeStamp = System.nanoTime();
        if (mRecordStamp == -1) {
            mRecordStamp = currentTimeStamp;
        }

        long stamp = currentTimeStamp - mRecordStamp;
        // The presentation time comes from the frame count, not from elapsed time. With
        // mCurFrameCount at 1 and a 50 ms interval, this is 50 * 1,000,000 * 1 = 50,000,000 ns.
        long expectTimeStep = frameInterval * 1000000L * mCurFrameCount;
        currentTimeStamp = expectTimeStep;
        // The recorder surface must be current before the filter and the texture are created and
        // drawn, or the GL calls target another context.
        mRecordSurface.makeCurrent();
        if (mRenderer == null) {
            mRenderer = new GPUImageFilter();
            mRenderer.init();
        }

        // A new GL_TEXTURE_2D is uploaded from the bitmap on each draw. The glIsTexture check only
        // logs whether the name is valid.
        mTextureID = GlUtil.createTexture(GLES20.GL_TEXTURE_2D, bitmap);
        if (GLES20.glIsTexture(mTextureID)) {
            JDLog.log("glIsTexture " + mTextureID);
        } else {
            JDLog.log("glIsTexture no!!!!!!! " + mTextureID);
        }

        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // The viewport matches the bitmap size, which updateRecorder also sets as the encoder
        // frame size.
        GLES20.glViewport(0, 0, this.textureWidth, this.textureHeight);

        mRenderer.onDraw(mTextureID);

        // The same time goes to EGL in nanoseconds and to the recorder in microseconds, so
        // 50,000,000 ns becomes 50,000, before swapBuffers submits the frame.
        mRecordSurface.setPresentationTime(currentTimeStamp);
        mExMediaRecorder.videoAvailableSoon(currentTimeStamp / 1000);
        mRecordSurface.swapBuffers();

        Log.d("MediaEncoder", "timestamp = " + currentTimeStamp +  " mCurFrameCount = " +mCurFrameCount +  " expectTimeStep = " + expectTimeStep);

        // Recording is stopped right after this frame is submitted.
        stopRecord();
    }

    int textureWidth;
    int textureHeight;
    private GPUImageFilter mRenderer;

    Bitmap bitmap;

    /**
     * Releases any earlier recorder and its EGL surface first. The prepare callback builds
     * mRecordSurface and queues the first draw.
     */
    private void updateRecorder() {
        long start = System.currentTimeMillis();
        releaseExRecorder();
        mExMediaRecorder = new ExMediaRecorder();
        mExMediaRecorder.enableAudioRecord(false);
        mExMediaRecorder.setOnInfoListener(new OnExInfoListener() {
            @Override
            public void onRecordPrepare(int state) {
                // Only a successful prepare with a live recorder builds the surface. The draw is
                // posted to the handler so it runs on the thread that owns the EGL context.
                if (state == ExMediaEncoder.ErrorCode.NONE && mExMediaRecorder != null) {
                    Surface mSurface = null;
                    if (mExMediaRecorder != null) {
                        mSurface = mExMediaRecorder.getInputSurface();
                    }
                    if (mSurface != null) {
                        mRecordSurface = new WindowSurface(mEglCore, mSurface, true);
                    }
                    mHandler.sendEmptyMessage(MSG_DRAWFRAME);
                }
            }

            @Override
            public void onVideoShouldStart() {
                Log.d("ygrRecorder", "onVideoShouldStart");
            }

            @Override
            public void onVideoShouldStop() {
                Log.d("ygrRecorder", "onVideoShouldStop");
            }

            @Override
            public void onRecordStart(int state) {
                Log.d("ygrRecorder", "onRecordStart : " + state);
            }

            @Override
            public void onRecordStop(int state) {
            }

            @Override
            public void onRecordProgress(long duration) {
                Log.d("ygrRecorder", "Ex onRecordProgress:" + duration);
            }

            @Override
            public void onVideoFileAvailable() {
                Log.d("ygrRecorder", "onVideoFileAvailable");
            }
        });

        // Keeps the 1080p profile's encoder settings but replaces its frame size with the bitmap's
        // dimensions.
        CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
        profile.videoFrameWidth =  textureWidth;
        profile.videoFrameHeight = textureHeight;
        mExMediaRecorder.setVideoProfile(profile);
        mExMediaRecorder.setRecordRotation(0);
        mExMediaRecorder.setOutputFile(mVideoSavePath);
        mExMediaRecorder.prepare();

        Log.d("ygrRecorder", "recorderTime = " + (System.currentTimeMillis() - start));
    }

    /**
     * Runs once: mHasInitNative guards against rebuilding the bitmap and recorder on a later
     * surface create. The filter is built in onDrawFrame, once the recorder surface is current.
     */
    private void createRender() {
        long start = System.currentTimeMillis();
        Log.i(TAG, "onSurfaceCreated: ");
        if (!mHasInitNative) {
            // If no bitmap is read, the next line throws. surfaceCreate catches it and mIsCreate
            // stays false.
            bitmap = BitmapUtil.readBitmap(mImagePath);
            textureWidth = bitmap.getWidth();
            textureHeight = bitmap.getHeight();
            updateRecorder();
            startRecord();
            mHasInitNative = true;
        }
    }

    /**
     * 开始录制
     */
    private void startRecord() {
        synchronized (mLock) {
            mIsRecording = true;
        }
        if (mExMediaRecorder != null) {
            mExMediaRecorder.start();
        }
    }

    private void stopRecord() {
            synchronized (mLock) {
                mIsRecording = false;
            }

            if (mExMediaRecorder != null) {
                mExMediaRecorder.stop();
            }
    }

    /**
     * 释放GL资源
     */
    public synchronized void releaseGL() {
        try {
            // Later draw messages return early until a new surface create succeeds.
            mIsCreate = false;
            if (mEglCore != null) {
                // Only unbinds the context. The EglCore and the recorder surface are released
                // later, on MSG_DESTROY and thread exit.
                mEglCore.makeNothingCurrent();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 标记退出，之后不再处理surface销毁
     */
    public void notifyExit() {
        // After this call onSurfaceDestory posts nothing, which leaves teardown to onDestroy.
        mIsExit = true;
    }


    public void onDestroy() {
        untilReady();
        // Posted so that release happens on the thread that owns the EGL context.
        mHandler.obtainMessage(MSG_DESTROY).sendToTarget();
    }

    /**
     * Releases the recorder first, then its EGL surface. Both fields are nulled, so calling this
     * again does nothing.
     */
    private void releaseExRecorder() {
        if (mExMediaRecorder != null) {
            mExMediaRecorder.release();
            Log.e(TAG, "Ex MediaRecorder released");
            mExMediaRecorder = null;
        }
        if (mRecordSurface != null) {
            mRecordSurface.release();
            mRecordSurface = null;
        }
    }

    public void init() {
        Log.d("RendererManager", "surfaceCreated");
        untilReady();
        mHandler.obtainMessage(MSG_SURFACE_CREATE).sendToTarget();
    }

    /**
     * on destroy
     */
    public void onSurfaceDestory() {
        if (mIsExit) {
            return;
        }

        untilReady();
        mHandler.obtainMessage(MSG_DESTROY_SURFACE).sendToTarget();
    }

    public void quit() {
        // release callback
        mCallback = null;
        Looper looper = mHandler.getLooper();
        if (looper != null) {
            // quitSafely, from API 18, lets messages that are already due run before the loop
            // ends. quit drops everything still pending.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {        // api 18
                looper.quitSafely();
            } else {
                looper.quit();  // api < 18
            }
        }
    }

    /**
     * block until the loop is ready (Looper.loop is called)
     */
    private void untilReady() {
        synchronized (mLock) {
            // Returns at once if run has already signalled, and otherwise waits for its notify. An
            // interrupt ends the wait and is ignored.
            if (!mReady) {
                try {
                    mLock.wait();
                } catch (InterruptedException ignored) {
                }
            }
        }
    }
}
