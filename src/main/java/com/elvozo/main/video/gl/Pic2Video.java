/*
 * Turns a list of image files into a silent video on its own looper thread. The constructor starts
 * the thread, run() builds the EGL core and a handler, and each public call waits for that
 * handshake before posting a message. Draw messages form a self-reposting loop: drawFrame builds
 * the recorder once, then handleRecord renders the current frame's image into the encoder's input
 * surface, spacing frames 50 ms apart. The recorder's prepare callback supplies that input surface
 * and posts another draw, and once every image has had its frame count the loop stops recording.
 * Teardown quits the looper, after which run() frees the GL and EGL objects on the same thread.
 */
package com.elvozo.main.video.gl;

import android.graphics.Bitmap;
import android.media.CamcorderProfile;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.elvozo.main.tool.handler.WeakRefHandler;
import com.elvozo.main.tool.log.JDLog;
import com.elvozo.main.tool.media.ExMediaEncoder;
import com.elvozo.main.tool.media.ExMediaRecorder;
import com.elvozo.main.tool.media.OnExInfoListener;
import com.elvozo.main.video.gl.egl.EglCore;
import com.elvozo.main.video.gl.egl.GlUtil;
import com.elvozo.main.video.gl.egl.WindowSurface;
import com.elvozo.utils.BitmapUtil;

import java.util.List;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.utils.ToastUtils;

/**
 * 显示图片放在一个线程中进行
 * 1. 初始化opengl环境
 * 2. 显示图片至Surface中，通过opengl
 * 3. 进行录制
 */
public class Pic2Video extends Thread {
    //1. opengl环境
    private EglCore mEglCore;
    /**
     * Preview window surface; it exists only when mNeedPreview is true and surfaceCreate
     * succeeded, and releaseGL releases it.
     */
    private WindowSurface mWindowSurface;
    private final String TAG = "GLThread";
    /**
     * Draws mImageTexture to the preview surface; handleRecord creates it lazily if it is absent.
     */
    private GPUImageFilter mRenderer;
    private WeakRefHandler mHandler;
    private int mSurfaceWidth, mSurfaceHeight;
    /**
     * 0 means no texture yet; handleRecord deletes the current id before loading the next image,
     * and GL ignores a request to delete 0.
     */
    private int mImageTexture = 0; //加载图片的纹理

    /**
     * Guards the readiness handshake between run() and untilReady().
     */
    private final Object mLock = new Object();

    //2. 加载图片以及录制需要
    private List<String> mImagePaths;

    //2. 录制
    //1. 需要一个编码源的surface
    ExMediaRecorder mExMediaRecorder;

    /**
     * EGL surface wrapping the encoder's input surface; it is set in the recorder's prepare
     * callback, and handleRecord renders nothing while it is null.
     */
    private WindowSurface mRecordSurface;
    private GPUImageFilter mRecorderRenderer;
    /**
     * Frame size taken from the first image, capped at 1920 wide with the aspect ratio kept; it
     * sets the viewport of both surfaces and the encoder profile.
     */
    private int textureWidth; //纹理宽度
    private int textureHeight;
    private static final int MSG_SURFACE_CREATE = 0;//创建
    private static final int MSG_SURFACE_CHANGED = 1;//尺寸变化
    private static final int MSG_SURFACE_DESTROY = 2;//销毁
    private static final int MSG_DRAW_FRAME = 3;//绘制一帧
    private static final int MSG_SWITCH_FILTER = 4;

    private long mRecordStamp = 0;
    private String mVideoRecordPath = null;
    /**
     * When false, drawFrame skips the window surface entirely and only the recorder gets frames.
     */
    private boolean mNeedPreview = false;//是否需要显示在界面上

    /**
     * Multiplied by 1000 before it reaches the recorder's setMaxDuration.
     */
    private int mMaxRecordTime = 240;
    private boolean mReady = false;
    private boolean mIsCreate = false;
    /**
     * Which image the current frame shows, computed as mCurFrameCount / mFrameCountPerPic; frame
     * 130 with 60 frames per picture gives index 2.
     */
    private int mCurImageIndex = 0;
    private int mCurFrameCount = 0; //当前帧
    /**
     * -1 forces handleRecord to load a texture on the first recorded frame.
     */
    private int mLastImageIndex = -1; //最后一张图片
    /**
     * At 50 ms per frame, the default of 60 frames keeps each image on screen for 3 seconds.
     */
    private int mFrameCountPerPic = 60;//一张图片持续的帧数

    /**
     * Volatile because startRecord and stopRecord are public and may run on a caller thread while
     * drawFrame reads the flag on the GL thread.
     */
    private volatile boolean mIsRecording = false;

    /**
     * Recording events forwarded from the recorder callbacks: onProgress from onRecordProgress,
     * onStart from onVideoShouldStart, and onStop from onRecordStop when it reports no error.
     */
    public interface OnVideoRecordListener {
        void onProgress(long timeStamp);

        void onStart();

        void onStop();
    }

    private OnVideoRecordListener mOnVideoRecordListener;


    /**
     * Starts the GL thread at once; public calls then block in untilReady until run() has created
     * the handler.
     */
    public Pic2Video() {
        start();
    }

    /**
     * Must be set before the first draw message is handled, since drawFrame reads the list size
     * and its paths.
     */
    public void setImagePaths(List<String> mImagePaths) {
        this.mImagePaths = mImagePaths;
    }


    public void onSurfaceCreate(Surface surface) {
        untilReady();
        mHandler.obtainMessage(MSG_SURFACE_CREATE, surface).sendToTarget();
    }


    public void onSurfaceChanged(int width, int height) {
        untilReady();
        mHandler.obtainMessage(MSG_SURFACE_CHANGED, width, height).sendToTarget();
    }


    public void onSurfaceDestory() {
        untilReady();
        mHandler.obtainMessage(MSG_SURFACE_DESTROY).sendToTarget();
    }

    /**
     * Posts one draw; the callback drops any other queued draw first, so a burst of posts
     * collapses into one frame.
     */
    public void onDrawFrame() {
        untilReady();
        mHandler.obtainMessage(MSG_DRAW_FRAME).sendToTarget();
    }

    /**
     * Sends the same message as onDrawFrame: the first draw builds the recorder, and drawFrame
     * itself begins recording.
     */
    public void startProcess() {
        untilReady();
        mHandler.obtainMessage(MSG_DRAW_FRAME).sendToTarget();
    }

    /**
     * On API 18 and later, quitSafely lets messages that are already due run before the loop ends,
     * while quit drops every pending message; either way run() then goes on to its cleanup.
     */
    public void quit() {
        mCallback = null;
        final Looper looper = mHandler.getLooper();
        if (looper != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                looper.quitSafely();
            } else {
                looper.quit();
            }
        }
    }

    //确保handler初始化完成
    private void untilReady() {
        // Blocks the calling thread until run() sets mReady and notifies; mReady stays true after
        // the looper ends, so later calls post to the dead looper, which drops them.
        synchronized (mLock) {
            if (!mReady) {
                try {
                    mLock.wait();
                } catch (InterruptedException ie) { /* not expected */ }
            }
        }
    }

    @Override
    public void run() {
        // This looper will be the loop process we need to draw the frame.
        Looper.prepare();
        // The handler dispatches to mCallback on this thread, so every GL call made from a message
        // runs here.
        mHandler = new WeakRefHandler(mCallback, Looper.myLooper());
        // A recordable config is requested because frames are later drawn into the encoder's input
        // surface.
        mEglCore = new EglCore(null, EglCore.FLAG_RECORDABLE);
        // Set here, not only in surfaceCreate, so drawing and recording can run without any window
        // surface being created.
        mIsCreate = true;
        synchronized (mLock) {
            mReady = true;
            mLock.notify();
        }
        Looper.loop();
        // Runs only after the looper quits, so the GL resources and the EGL core are released on
        // the same thread that created them.
        releaseGL();
        mEglCore.release();
    }

    /**
     * Must be positive: drawFrame divides by it, so 0 throws ArithmeticException.
     */
    public void setFrameCountPerPic(int mFrameCountPerPic) {
        this.mFrameCountPerPic = mFrameCountPerPic;
    }

    /**
     * Runs on the GL thread and is synchronized with releaseGL on this object, so a release can't
     * interleave with a frame. With 3 images at 60 frames each, frames 1 to 180 are rendered; then
     * the count reaches 180 and recording stops.
     */
    private synchronized void drawFrame() {
        mCurImageIndex = mCurFrameCount / mFrameCountPerPic;
        // A draw still queued after surface destroy or release draws nothing and builds no
        // recorder.
        if (mIsCreate && mCurImageIndex < mImagePaths.size()) {
            if (textureWidth == 0) { //如果未初始化，先获取纹理尺寸
                Bitmap bitmap = BitmapUtil.readBitmap(mImagePaths.get(0));
                textureWidth = bitmap.getWidth();
                textureHeight = bitmap.getHeight();
                // A 3840x2160 first image gives 1920x1080, while images 1920 wide or narrower keep
                // their size.
                if (textureWidth > 1920) {
                    textureHeight = (int) (textureHeight * 1920d / textureWidth);
                    textureWidth = 1920;
                }
            }
            // Called on every frame, but it only builds a recorder when none exists.
            initRecorder(mVideoRecordPath, textureWidth, textureHeight);
            if (mNeedPreview) {
                mWindowSurface.makeCurrent();
                GLES20.glClearColor(0.15f, 0.15f, 0.15f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                GLES20.glViewport(0, 0, textureWidth, textureHeight);
                mRenderer.onDraw(mImageTexture);
                mWindowSurface.swapBuffers();
            }

            // startRecord resets the frame counters and posts another draw. mIsRecording then
            // stays true, so this branch runs once per recording until stopRecord.
            if (!mIsRecording) {
                startRecord();
            }
            if (mIsRecording) {
                handleRecord();
            }

            // mCurFrameCount grows only inside handleRecord, so the loop keeps reposting without
            // advancing until the record surface exists.
            if (mCurFrameCount < mImagePaths.size() * mFrameCountPerPic) {
                mHandler.sendEmptyMessage(MSG_DRAW_FRAME);
            } else {
                stopRecord();
            }
        }
    }

    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SURFACE_CREATE: {
                    Surface surface = (Surface) msg.obj;
                    surfaceCreate(surface);
                    break;
                }
                case MSG_SURFACE_CHANGED: {
                    surfaceChanged(msg.arg1, msg.arg2);
                    break;
                }
                case MSG_SURFACE_DESTROY: {
                    surfaceDestroy();
                    break;
                }
                case MSG_DRAW_FRAME: {
                    // Several paths post MSG_DRAW_FRAME (startRecord, onDrawFrame and drawFrame
                    // itself); removing the queued copies leaves one pending draw and keeps the
                    // loop from multiplying.
                    mHandler.removeMessages(MSG_DRAW_FRAME);
                    drawFrame();
                    break;
                }
            }
            return true;
        }
    };

    /**
     * Read when initRecorder builds the recorder on the first draw; later changes don't reach a
     * recorder that already exists.
     */
    public void setRecordPath(String mVideoRecordPath) {
        this.mVideoRecordPath = mVideoRecordPath;
    }

    /**
     * drawFrame calls this on the GL thread when it is not yet recording; other callers pass
     * through untilReady first. Resetting mLastImageIndex to -1 makes the next recorded frame
     * reload the first image.
     */
    public void startRecord() {
        untilReady();
        mIsRecording = true;
        mRecordStamp = 0;
        mCurFrameCount = 0;
        mCurImageIndex = 0;
        mLastImageIndex = -1;
        if (mExMediaRecorder != null) {
            mExMediaRecorder.start();
        }
        //开始逐帧绘制
        mHandler.sendEmptyMessage(MSG_DRAW_FRAME);
    }

    /**
     * drawFrame calls this after the last frame; the recorder stays allocated until
     * releaseExRecorder.
     */
    public void stopRecord() {
        untilReady();
        mIsRecording = false;
        if (mExMediaRecorder != null) {
            mExMediaRecorder.stop();
        }
    }

    /**
     * drawFrame calls this only while mIsCreate is true, so in practice a recorder is built only
     * when none exists. Setup runs in this order: audio off, duration limit, listener, profile,
     * rotation, output path, then prepare, whose result arrives in onRecordPrepare.
     */
    private void initRecorder(String videoPath, int width, int height) {
        if (mExMediaRecorder == null || !mIsCreate) {
            Log.d("ygrRecorder", "initRecorder");
            mExMediaRecorder = new ExMediaRecorder();
            mExMediaRecorder.enableAudioRecord(false);
            mExMediaRecorder.setMaxDuration(mMaxRecordTime * 1000);
            mExMediaRecorder.setOnInfoListener(new OnExInfoListener() {
                @Override
                public void onRecordPrepare(int errorCode) {
                    if (errorCode == ExMediaEncoder.ErrorCode.PREPARE_ERROR_STORAGE_NOT_ENOUGH) { //存储空间不足
                        BaseActivity.getTopActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShort("手机存储不够!!");
                            }
                        });
                    }
                    Log.d("ygrRecorder", "onRecordPrepare error = " + errorCode);
                    // Only a clean prepare wraps the encoder's input surface in a recordable
                    // WindowSurface on the shared EGL core, then posts a draw so frames start
                    // flowing into it.
                    if (errorCode == ExMediaEncoder.ErrorCode.NONE
                            && mExMediaRecorder != null) {
                        Surface surface = null;
                        if (mExMediaRecorder != null) {
                            surface = mExMediaRecorder.getInputSurface();
                        }
                        if (surface != null) {
                            mRecordSurface = new WindowSurface(mEglCore, surface, true);
                        }
                        onDrawFrame();//开始录制
                    }
                }

                @Override
                public void onVideoShouldStart() {
                    if (mOnVideoRecordListener != null)
                        mOnVideoRecordListener.onStart();
                    Log.d("ygrRecorder", "onVideoShouldStart");
                }

                @Override
                public void onVideoShouldStop() {
                    Log.d("ygrRecorder", "onVideoShouldStop");
                }

                @Override
                public void onRecordStart(int errorCode) {
                    Log.d("ygrRecorder", "onRecordStart : " + errorCode);
                }

                @Override
                public void onRecordStop(int errorCode) {
                    Log.d("ygrRecorder", "onRecordStop : " + errorCode);
                    if (errorCode == ExMediaEncoder.ErrorCode.NONE) {
                        if (mOnVideoRecordListener != null) {
                            mOnVideoRecordListener.onStop();
                        }
                    }
                }

                @Override
                public void onRecordProgress(long timespan) {
                    Log.d("ygrRecorder", "Ex onRecordProgress:" + timespan);
                    if (mOnVideoRecordListener != null) {
                        mOnVideoRecordListener.onProgress(timespan);
                    }
                }

                @Override
                public void onVideoFileAvailable() {
                    Log.d("ygrRecorder", "onVideoFileAvailable");
                }
            });
            CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
            // Width and height are swapped into the profile: a 1920x1080 texture sets a frame 1080
            // wide and 1920 high, with rotation 0 below.
            profile.videoFrameWidth = height;
            profile.videoFrameHeight = width;
            mExMediaRecorder.setVideoProfile(profile);
            mExMediaRecorder.setRecordRotation(0);
            mExMediaRecorder.setOutputFile(videoPath);
            mExMediaRecorder.prepare();
        }
    }

    /**
     * Renders one frame into the encoder. It loads a new texture when the image index changes,
     * advances the frame count, draws, stamps the frame and swaps. It does nothing until both
     * recording and the record surface are in place.
     */
    private void handleRecord() {

        if (mIsRecording && mRecordSurface != null) {
            // Makes the record surface current first, so renderer init and texture uploads belong
            // to the context bound to it.
            mRecordSurface.makeCurrent();
            if (mRenderer == null) {
                mRenderer = new GPUImageFilter();
                mRenderer.init();
            }
            if (mRecorderRenderer == null) {
                mRecorderRenderer = new GPUImageFilter();
                mRecorderRenderer.init();
            }

            if (mLastImageIndex != mCurImageIndex) {//切换图片 重新设置纹理
                mLastImageIndex = mCurImageIndex;
                long startTime = System.currentTimeMillis();

                // The previous image's texture is freed before the next one is uploaded, so only
                // one image texture is alive at a time.
                GLES20.glDeleteTextures(1, new int[]{mImageTexture}, 0);
                //宽度超过1920时缩放图片
                Bitmap bitmap = BitmapUtil.readBitmap(mImagePaths.get(mCurImageIndex));
                if (bitmap.getWidth() > 1920) {
                    // textureWidth is already at most 1920, so newH equals textureHeight. With a
                    // 3840x2160 first image the texture size is 1920x1080, and a later 4000x3000
                    // image is resized to 1920x1080 as well.
                    int newH = (int) (textureHeight * 1920f / textureWidth);
                    int newW = 1920;
                    Bitmap newB = BitmapUtil.resizeBitmap(bitmap, newW, newH);
                    mImageTexture = GlUtil.createTexture(GLES20.GL_TEXTURE_2D, newB);
                } else {
                    mImageTexture = GlUtil.createTexture(GLES20.GL_TEXTURE_2D, bitmap);
                }
                JDLog.log("loadBitmap = " + (System.currentTimeMillis() - startTime));
            }
            // Incremented before the timestamp is computed, so the first frame is stamped 50000
            // rather than 0.
            mCurFrameCount++;

            GLES20.glClearColor(0, 0, 0, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glViewport(0, 0, textureWidth, textureHeight);
            mRecorderRenderer.onDraw(mImageTexture);
            // At 50 ms per frame this value is in microseconds: frame 3 gives 150000 (150 ms), and
            // the presentation time below multiplies it by 1000 into nanoseconds, 150000000.
            final long timestamp = mCurFrameCount * 1000 * 50; //每帧间隔50毫秒
            JDLog.log("loadBitmap" + " timestamp = " + timestamp + " mCurFrameCount = " + mCurFrameCount);
            mRecordSurface.setPresentationTime(1000 * timestamp);
            // Tells the recorder that a frame with this timestamp is coming, before swapBuffers
            // submits it to the encoder surface.
            mExMediaRecorder.videoAvailableSoon(timestamp);
            mRecordSurface.swapBuffers();
        }
    }

    /**
     * Nulls both fields so a later initRecorder builds a fresh recorder.
     */
    private void releaseExRecorder() {
        if (mExMediaRecorder != null) {
            mExMediaRecorder.release();
            Log.e("GLThread", "Ex MediaRecorder released");
            mExMediaRecorder = null;
        }
        if (mRecordSurface != null) {
            mRecordSurface.release();
            mRecordSurface = null;
        }
    }

    private void createRender() {
        if (mRenderer == null) {
            mRenderer = new GPUImageFilter();
            mRenderer.init();
        }
        if (mRecorderRenderer == null) {
            mRecorderRenderer = new GPUImageFilter();
            mRecorderRenderer.init();
        }
    }

    /**
     * A failure while creating the window surface is swallowed and leaves mIsCreate unchanged.
     */
    private void surfaceCreate(Surface surface) {
        try {
            if (mNeedPreview) {
                mWindowSurface = new WindowSurface(mEglCore, surface, false);
                mWindowSurface.makeCurrent();
            }
            mIsCreate = true;
        } catch (Exception ex) {

        }
    }


    /**
     * Only records the size; drawing sets its own viewport from the texture size.
     */
    private void surfaceChanged(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        Log.d("surfaceChanged2", "mSurfaceWidth = " + mSurfaceWidth + "  mSurfaceHeight =" + mSurfaceHeight);
    }

    /**
     * Clearing mIsCreate first makes any draw still queued return without drawing.
     */
    private void surfaceDestroy() {
        mIsCreate = false;
        releaseGL();
    }


    /**
     * Only asks the looper to quit; run() then releases the GL resources and the EGL core last, on
     * the thread that owns them.
     */
    public void release() {
        mIsCreate = false;
        quit();
    }

    /**
     * Releases the recorder, the record surface and the preview surface but keeps the EGL core,
     * only detaching its context; run() releases the core afterwards. Exceptions here are
     * swallowed.
     */
    public synchronized void releaseGL() {
        Log.d(TAG, "releaseGL");
        try {
            releaseExRecorder();
            mIsCreate = false;
            if (mWindowSurface != null) {
                mWindowSurface.releaseEglSurface();
                mWindowSurface = null;
            }
            if (mEglCore != null) {
                mEglCore.makeNothingCurrent();
            }
        } catch (Exception ex) {

        }
    }

    public void setOnVideoRecordListener(OnVideoRecordListener listener) {
        this.mOnVideoRecordListener = listener;
    }
}
