/*
 * Decodes a video into an OpenGL texture on its own thread, redraws each frame into a framebuffer
 * texture with the stream's rotation applied, and can overlay start and end subtitle text. It then
 * hands that texture to an on-screen preview surface and to a surface encoder. The decoder and
 * encoder share one muxer, and its progress callbacks are turned into a fraction of the video's
 * duration for the caller's listener. start() launches the GL thread and blocks until the decoder
 * has opened; stop() clears the run flag and closes the decoder, which ends the frame loop at its
 * next check. All GL objects, the EGL context included, are made and released on that thread, so a
 * later run builds them anew.
 */
package com.elvozo.main.tool.videoProcesssor;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import com.elvozo.Env;
import com.elvozo.R;
import com.elvozo.main.tool.log.JDLog;
import com.elvozo.main.video.gl.FontRenderer;
import com.elvozo.main.video.gl.GPUImageFilter;
import com.elvozo.main.video.gl.VideoRenderer;
import com.elvozo.main.video.gl.egl.EglCore;
import com.elvozo.main.video.gl.egl.GlUtil;
import com.elvozo.main.video.gl.egl.WindowSurface;
import com.elvozo.utils.DeviceUtil;
import com.elvozo.utils.OpenGlUtils;

@TargetApi(17)
public class VideoSurfaceProcessor {

    private String TAG = getClass().getSimpleName();

    private Thread mGLThread;
    /**
     * True from start() until stop(). The frame loop runs only while it is set, and start()
     * launches no thread while it is set. glRun() never clears it, so after a run ends on its own,
     * stop() must be called before start() can launch again.
     */
    private boolean mGLThreadFlag = false;
    private final Object LOCK = new Object();
    private EglCore mEglCore;
    private WindowSurface mOffScreenEGLSurface;
    private VideoRenderer mVideoRenderer;
    private GPUImageFilter mOESFilter;
    private FontRenderer mFontRenderer;
    private VideoDecoder mVideoDecoder;
    private int mTextureWidth,mTextureHeight;
    private int mSurfaceWidth,mSurfaceHeight;
    private StrengthenMp4Muxer mMuxer;
    private SurfaceEncoder mSurfaceEncoder;
    /**
     * Stored as Object but cast to android.view.Surface when the preview surface is built, so any
     * other type fails there.
     */
    private Object mSurface;
    /**
     * Decoder timestamp divided by 1000, refreshed each frame and compared with mTotalDuration and
     * the 5000 windows in isRenderSubtitle().
     */
    private long mCurPosition;
    private long mTotalDuration;
    private boolean mIsRenderSubtitle = false;
    private boolean mIsEnd = false;
    private WindowSurface mShowEGLSurface;
    private boolean isShowVideo = false;
    private int mVideoRotation;
    private boolean mIsEnableEncode = false;
    /**
     * Model matrix for the video draw, rebuilt each frame from mVideoRotation. The render bean
     * refers to this same array, not a copy.
     */
    float[] mVertextM = new float[16];
    private OnProcessListener mOnProcessListener;
    private boolean mIsShowStartSubTitle = false;
    private boolean mIsShowEndSubTitle = false;
    private int rotateAngle = 0;

    /**
     * mOnVideoMuxStateListener is already set here, because field initializers run before the
     * constructor body. Decoder and encoder are both built on the one muxer.
     */
    public VideoSurfaceProcessor() {
        mMuxer = new StrengthenMp4Muxer(true);
        mMuxer.setOnVideoMuxStateListener(mOnVideoMuxStateListener);
        mSurfaceEncoder = new SurfaceEncoder(mMuxer);
        mVideoDecoder = new VideoDecoder(mMuxer);
    }

    public void start() {

        synchronized (LOCK) {
            if (!mGLThreadFlag) {
                if (mVideoDecoder == null) {
                    return;
                }
                mGLThreadFlag = true;
                mGLThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        glRun();
                    }
                });
                mGLThread.start();
                try {
                    // Blocks start() until glRun() has opened the decoder and read width, height,
                    // rotation and duration, so callers see those fields filled in once start()
                    // returns; glRun() also wakes it when that throws. The notifyAll in glRun()
                    // runs inside LOCK, so it cannot fire before this wait has released the lock.
                    LOCK.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Not under LOCK: it only clears the flag the loop tests and closes the decoder. The GL thread
     * then leaves its loop and tears down its own GL state.
     */
    public void stop() {
        if (mGLThreadFlag) {
            mGLThreadFlag = false;
            mVideoDecoder.close();
        }
    }

    /**
     * Framebuffer and its colour texture. Every frame is drawn into this texture before the
     * preview and the encoder read it.
     */
    int [] mFBO = new int[1];
    int [] mFBOTexture = new int[1];

    private void createFBOTexture(int width,int height){
        // Creates the FBO once per EGL context (glRun() clears it with the context). Later calls
        // in the same run keep the first size even if width or height change.
        if(mFBOTexture[0] > 0){
            return;
        }
        GLES20.glGenTextures(1,mFBOTexture,0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,mFBOTexture[0]);
        // Allocates storage with no pixel data; the framebuffer fills it each frame.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width,
                height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_REPEAT);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_REPEAT);

        GLES20.glGenFramebuffers(1,mFBO,0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,mFBO[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,GLES20.GL_COLOR_ATTACHMENT0,GLES20.GL_TEXTURE_2D,mFBOTexture[0],0);
        // Rebinds the default framebuffer, so later draws go to the current surface until the loop
        // binds mFBO again.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,0);

    }
    /**
     * Texture handed on each frame: the FBO texture, or the one filterToFBO() returns when
     * subtitles are drawn.
     */
    private int mOutTexture;

    private void glRun() {
        if (mEglCore == null) {
            mEglCore = new EglCore(null, EglCore.FLAG_RECORDABLE);
        }
        // An otherwise unused SurfaceTexture backs a window surface, so the context can be made
        // current before any GL objects are created.
        SurfaceTexture mOffscreenTexture = new SurfaceTexture(1);
        mOffScreenEGLSurface = new WindowSurface(mEglCore, mOffscreenTexture);
        mOffScreenEGLSurface.makeCurrent();
        int mTextureId = GlUtil.createTexture(36197);
        // The decoder outputs into this SurfaceTexture, which feeds mTextureId; updateTexImage()
        // in the loop latches each new frame.
        final SurfaceTexture surfaceTexture = new SurfaceTexture(mTextureId);
        try {
            mVideoDecoder.open(surfaceTexture);
            mTextureWidth = mVideoDecoder.getMediaConfig().mVideo.width;
            mTextureHeight = mVideoDecoder.getMediaConfig().mVideo.height;
            mVideoRotation = mVideoDecoder.getMediaConfig().mVideo.rotation;
            mTotalDuration = mVideoDecoder.getMediaDuration();
            mMuxer.setRotation(mVideoRotation);
        } finally {
            // Wakes the caller waiting in start(), also when opening the decoder threw. This must
            // come after the media config is read, because start() returns as soon as it wakes.
            synchronized (LOCK) {
                LOCK.notifyAll();
            }
        }

        if (mOESFilter == null) {
            // The FBO and the filter are created on each run's new EGL context, for its video's
            // size.
            createFBOTexture(mTextureWidth,mTextureHeight);
            mOESFilter = new GPUImageFilter(OpenGlUtils.readShaderFromRawResource(R.raw.filter_base), OpenGlUtils.readShaderFromRawResource(R.raw.fragment_camera), true);
            mOESFilter.init();
        }

        mSurfaceWidth = DeviceUtil.getScreenWidth(Env.getContext());
        // Preview area is the screen width with a 4:3 height; for example, 1080 wide gives 810.
        // Only the filter's texture position uses it.
        mSurfaceHeight = (int)(mSurfaceWidth*0.75f);
        // One bean is reused for every frame: its fixed fields are filled here and the per-frame
        // ones in the loop.
        RenderBean renderBean = new RenderBean();
        renderBean.eglCore = mEglCore;
        renderBean.sourceWidth = mTextureWidth;renderBean.sourceHeight = mTextureHeight;
        renderBean.endFlag = false;
        renderBean.threadId = Thread.currentThread().getId();
        // Prepared once, before the loop, at the decoded video's size. Enabling encoding after
        // this point skips the prepare step.
        if (mIsEnableEncode){
            mSurfaceEncoder.setOutputSize(mTextureWidth,mTextureHeight);
            mSurfaceEncoder.setConfig(mVideoDecoder.getMediaConfig());
            mSurfaceEncoder.prepare();
        }
        mIsEnd = false;
        // Runs until frame() returns true or stop() clears the flag.
        while (!mVideoDecoder.frame()&&mGLThreadFlag) {
            surfaceTexture.updateTexImage();
            GLES20.glClearColor(0, 0, 0, 1);
            // Draws into the FBO, sized to the video rather than to the preview.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,mFBO[0]);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glViewport(0,0,mTextureWidth,mTextureHeight);
            Matrix.setIdentityM(mVertextM,0);
            // Rotation metadata of 270 turns the quad 90 degrees about z, and 90 turns it 270
            // degrees. Any other value, 180 included, keeps the identity matrix.
            if (mVideoRotation == 270) {
                Matrix.rotateM(mVertextM, 0, 90, 0, 0, 1);
            } else if (mVideoRotation == 90) {
                Matrix.rotateM(mVertextM, 0, 270, 0, 0, 1);
            }
            mOESFilter.setTexturePosition(mTextureWidth, mTextureHeight, mSurfaceWidth, mSurfaceHeight, rotateAngle);
            mOESFilter.setModelMatrix((mVertextM));
            mOESFilter.onDraw(mTextureId);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,0);
            mOutTexture = mFBOTexture[0];
            mCurPosition = mVideoDecoder.getTimeStamp() / 1000;

            //字幕
            if(mFontRenderer == null){
                mFontRenderer = new FontRenderer();
            }
            if(isRenderSubtitle()){
                mFontRenderer.setOutFBO(mFBO[0],mFBOTexture[0]);
                // The subtitle pass reads the FBO texture and returns the texture that holds video
                // plus text.
                mOutTexture = mFontRenderer.filterToFBO(mFBOTexture[0],mTextureWidth,mTextureHeight);
            }
            renderBean.textureId = mOutTexture;
            renderBean.timeStamp = mVideoDecoder.getTimeStamp();
            // SurfaceTexture timestamp of the latched frame, in nanoseconds per the Android API,
            // kept beside the decoder's own timestamp.
            renderBean.textureTime = surfaceTexture.getTimestamp();
            renderBean.textureM = mVertextM;
            renderBean.rotateAngle = rotateAngle;
            JDLog.log(TAG,"mVideoRotation:"+mVideoRotation+" videoWidth = "+mTextureWidth+"  mSourceHeight = "+ mTextureHeight+" duration = " + mVideoDecoder.getMediaDuration() + " videotimestamp = "+mVideoDecoder.getTimeStamp());
            if (mIsEnd&&mShowEGLSurface!=null){
                mShowEGLSurface.releaseEglSurface();
                mShowEGLSurface = null;

            }else if (isShowVideo&&mSurface!=null) {
                // Surface and renderer are made on the first previewed frame, on the same EGL
                // core, so they can sample the FBO texture. A surface passed to setSurface() later
                // is not used until the run ends.
                if (mShowEGLSurface == null) {
                    mShowEGLSurface = new WindowSurface(mEglCore, (Surface) mSurface, true);
                    mVideoRenderer = new VideoRenderer();
                }
                // Leaves the preview surface current. The next frame still draws into mFBO,
                // because framebuffer bindings belong to the context, not the surface.
                mShowEGLSurface.makeCurrent();
                GLES20.glViewport(0, 0, mTextureWidth, mTextureHeight);
                GLES20.glClearColor(0.15f, 0.15f, 0.15f, 1);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                mVideoRenderer.onDraw(mOutTexture);
                mShowEGLSurface.swapBuffers();
            }

            if (mIsEnableEncode&&mSurfaceEncoder!=null) {
                // Hands the shared bean to the encoder on every frame while encoding is enabled.
                mSurfaceEncoder.startEncode(renderBean);
            }
        }
        JDLog.log(TAG,"out of gl thread loop");
        // Runs once the loop exits, whether the stream ended or stop() ended it. It marks the end,
        // tells the encoder through the bean's endFlag, and frees the GL state.
        synchronized (LOCK) {
            mIsEnd = true;
            renderBean.endFlag = true;
            if (mSurfaceEncoder!=null){
                mSurfaceEncoder.stopDecode(renderBean);
            }
            mOESFilter.destroy();
            mOESFilter = null;
            // Zeroing the id lets createFBOTexture() build a new FBO in the next context.
            mFBOTexture[0] = 0;

            // After this the EGL context is gone: the core, its preview surface and the font
            // renderer are cleared, so a later glRun() makes new ones.
            mEglCore.release();
            mEglCore = null;
            mShowEGLSurface = null;
            mFontRenderer = null;
            // Wakes any thread waiting on LOCK for the run to end.
            LOCK.notifyAll();
            JDLog.log("ygrLogProcess","gl thread exit");
        }


    }


    public void setSurface(Object surface) {
        this.mSurface = surface;
    }

    /**
     * glRun() overwrites both with the decoder's size when it opens, so values set here hold only
     * until start().
     */
    public void setOutputSize(int width, int height) {
        this.mTextureWidth = width;
        this.mTextureHeight = height;
    }

    /**
     * Turns on drawing to the surface from setSurface(); width and height are not used.
     */
    public void startPreview(int width, int height) {
        isShowVideo = true;
    }

    public void stopPreview() {
        isShowVideo = false;
    }

    /**
     * Must be set before start() for the encoder to be prepared; the loop also reads it on every
     * frame.
     */
    public void startEncode() {
        mIsEnableEncode = true;
    }

    public void stopEncode() {
        if (mSurfaceEncoder!=null){
            mSurfaceEncoder.close();
        }
    }

    public void release() {

    }

    public void setInputPath(String path) {
        mVideoDecoder.setInputPath(path);
    }

    public void setOutputPath(String path) {
        mMuxer.setOutputPath(path);
    }

    private boolean isRenderSubtitle(){
        if(!mIsRenderSubtitle){
            return false;
        }
        // The start window is checked first. On a short video where both windows overlap, for
        // example 8000 long at position 4000, the start text wins.
        if(mCurPosition < 5000){
            // Each text is rendered once on entering its window. Entering the start window clears
            // the end flag, so the end text renders again later.
            if(mFontRenderer != null && !mIsShowStartSubTitle){
                mIsShowStartSubTitle = true;
                mIsShowEndSubTitle = false;
                mFontRenderer.renderStartFont();
            }
            return true;
        }
        //结束字幕
        if((mTotalDuration - mCurPosition) <= 5000){
            if(mFontRenderer != null && !mIsShowEndSubTitle){
                mIsShowEndSubTitle = true;
                mIsShowStartSubTitle = false;
                mFontRenderer.renderEndFont();
            }
            return true;
        }
        mIsShowEndSubTitle = false;
        mIsShowEndSubTitle = false;
        return false;
    }

    public void setOnProcessListener(OnProcessListener OnProcessListener) {
        this.mOnProcessListener = OnProcessListener;
    }

    public void enableRenderSubtitle(boolean b) {
        this.mIsRenderSubtitle = b;
    }

    private StrengthenMp4Muxer.OnVideoMuxStateListener mOnVideoMuxStateListener = new StrengthenMp4Muxer.OnVideoMuxStateListener() {
        @Override
        public void onStart() {
            if(mOnProcessListener != null){
                mOnProcessListener.onStart();
            }
        }

        @Override
        public void onProgress(int currentTrackNum, long progress) {
            if(mOnProcessListener != null){

                JDLog.log("OnVideoMuxStateListener progress = "+progress + " total = "+mTotalDuration);
                // Progress is divided by 1000, set to 0 if it passes the total, then divided by
                // the total. For example, progress 30000000 with a total of 60000 gives 0.5.
                float currentTime = (float) progress / 1000.0f;
                if(currentTime > mTotalDuration){
                    currentTime = 0;
                }
                float percent = currentTime / mTotalDuration;
                mOnProcessListener.onProgress(currentTrackNum,percent);
            }
        }

        @Override
        public void onStop() {
            if(mOnProcessListener != null){
                mOnProcessListener.onStop();
            }
        }
    };

    /**
     * Receives the muxer's state as relayed by mOnVideoMuxStateListener; onProgress gets a
     * fraction of the duration.
     */
    public interface OnProcessListener{
        void onStart();
        void onProgress(int currentTrackNum,float percent);
        void onComplete();
        void onStop();
    }

    /**
     * Read on every frame by the filter and the bean, so a change applies from the next frame.
     */
    public void setRotateAngle(int rotateAngle){
        this.rotateAngle = rotateAngle;
    }
}
