/*
 * Plays a list of video files back to back as one continuous timeline, decoding each clip with a
 * MediaPlayer into a SurfaceTexture that GLThread2 draws onto the SurfaceHolder's surface. The
 * texture-created callback opens the first clip. Each prepare pushes the clip's size and rotation
 * to the renderer and starts playback, and each completion opens the next clip while adding the
 * finished clip's length to a running offset. A HandlerThread ticks every mFrameGap milliseconds
 * to turn the player position plus that offset into an overall position and fraction for the
 * renderer and the OnMediaStateListener. Most player commands are posted through
 * runOnRenderThread, and mLock guards the clip index and seek state shared with the prepare path.
 */
package com.elvozo.main.video.gl;

import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.elvozo.Env;
import com.elvozo.main.tool.camera.MediaInfo;
import com.elvozo.main.tool.log.JDLog;
import com.elvozo.main.video.GlobalVideoState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the SurfaceHolder callback returned by getSurfaceCallback, the texture's frame listener
 * and the GL thread's state listener, so surface, frame and render-release events all arrive here.
 */
public class VideoRendererManager implements SurfaceHolder.Callback2, SurfaceTexture.OnFrameAvailableListener, GLThread2.OnGLThreadStateListener {

    private final String TAG = VideoRendererManager.class.getSimpleName();
    private GLThread2 mGLThread;
    private SurfaceTexture mSurfaceTexture;
    private MediaPlayer mMediaPlayer;
    private ArrayList<String> mVideoPaths;
    private MediaInfo mMediaInfo;
    private GLThread2.OnSurfaceTextureListener mOnSurfaceTextureListener;

    private boolean mVideoHasStart = false; // 视频已经加载完成
    private boolean mHasFinish = false;
    /**
     * Sum of every clip's metadata duration in milliseconds; it is the denominator for progress
     * fractions and for mapping a seek percent onto a clip.
     */
    private long mTotalDuration;
    /**
     * Summed duration of the clips before the current one; adding it to the player's own position
     * gives the position on the whole timeline.
     */
    private long mLastVideoPosition;
    private long mCurPosition;
    /**
     * Delay in milliseconds between progress ticks on the update thread.
     */
    private int mFrameGap = 40;
    private OnMediaStateListener mOnMediaStateListener;
    private List<Long> mVideoDurations;
    private List<Integer> mVideoRotations;
    private int mCurVideoIndex = 0;
    /**
     * -1 means no seek target is pending; otherwise it holds the clip a seek is reopening, and
     * onPrepared clears it.
     */
    private int mSeekToVideoIndex = -1;
    /**
     * Fraction of the target clip's length to jump to once that clip is prepared; 0 plays from its
     * start.
     */
    private float mSeekPosition;

    /**
     * When false, a prepared clip is shown but not started and no progress ticks are scheduled.
     */
    private boolean mIsEnablePlay = true;

    /**
     * Held by handleOpenMediaSuccess, seekTo and the clip-reopening runnables so index and seek
     * fields change together.
     */
    private Object mLock = new Object();

    private boolean mIsResetVideoState = false;
    private boolean mIsPlaying = false;

    private boolean mIsPauseing = false;

    long startTime = System.currentTimeMillis();
    private boolean mEnableAutoRotate = true;
    private boolean mIsNeedDuration;
    private boolean mIsSetSurfaceSuccess;

    /**
     * Must be set before the GL thread creates its texture, because that callback opens index 0 of
     * this list.
     */
    public void setVideoSource(ArrayList<String> paths) {
        mVideoPaths = paths;
    }

    /**
     * Only swaps the list; the new clips are used at the next open, and durations stay as measured
     * unless isNeedDuration(true) is called first.
     */
    public void switchVideo(ArrayList<String> paths) {
        this.mVideoPaths = paths;
    }

    public void enableRenderSubtitle(boolean value) {
        if (mGLThread !=null) {
            mGLThread.enableRenderSubtitle(value);
        }
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
        Log.d("CameraRendererManager", "surfaceRedrawNeeded");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("CameraRendererManager", "surfaceCreated");
        mGLThread.onSurfaceCreate(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("CameraRendererManager", "surfaceChanged width = " + width + " height = " + height);
        mGLThread.onSurfaceChanged(width, height);
        // Redraws right away once media info exists and the texture is attached, so a resized view
        // gets a frame without waiting for the next decoded one.
        if (mGLThread != null && mGLThread.isAlive() && mMediaInfo != null && mIsSetSurfaceSuccess) {
            mGLThread.onDrawFrame();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("CameraRendererManager", "surfaceDestroyed");
        mGLThread.onSurfaceDestory();

    }

    public SurfaceHolder.Callback2 getSurfaceCallback() {
        return this;
    }

    /**
     * Passing true makes the next initMediaPlayer call re-read durations and rotations for every
     * path, so the lists are emptied here to avoid appending to old values.
     */
    public void isNeedDuration(boolean isNeed) {
        this.mIsNeedDuration = isNeed;
        this.mIsResetVideoState = isNeed;
        if (mIsNeedDuration && mVideoDurations != null) {
            mVideoDurations.clear();
            mVideoRotations.clear();
        }
    }

    public interface OnMediaStateListener {
        void onPrepare(long duration, int videoWidth, int videoHeight);

        void onProgress(float scale, int videoIndex);

        void onComplete();
    }

    /**
     * Opens one clip on the shared player and wires its prepare and completion handlers. Errors
     * are rethrown unchecked, except IOException from setDataSource, which is only printed.
     */
    private void initMediaPlayer(final String videoPath, final int curVideoIndex) {
        try {
            startTime = System.currentTimeMillis();
            // The first call creates the player and the per-clip lists and forces the metadata
            // pass below.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mVideoRotations = new ArrayList<>();
                mVideoDurations = new ArrayList<>();
                mIsNeedDuration = true;
            }
            // Reads every path once. For example, clips of 2000, 3000 and 5000 ms give
            // mTotalDuration 10000, with the lists holding each length and rotation by index.
            if (mIsNeedDuration) {
                mLastVideoPosition = 0;
                mTotalDuration = 0;
                for (String path : mVideoPaths) {
                    MediaMetadataRetriever metRet = new MediaMetadataRetriever();
                    metRet.setDataSource(path);
                    // A missing duration or rotation makes valueOf throw, and the outer catch
                    // rethrows that unchecked.
                    long duration = Long.valueOf(metRet.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    mVideoDurations.add(duration);
                    mTotalDuration += duration;
                    mVideoRotations.add(Integer.valueOf(metRet.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)));
                    metRet.release();
                }
                mIsNeedDuration = false;
            }
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    JDLog.log("ygrLoginitMediaPlayer init cost = " + (System.currentTimeMillis() - startTime) + " width = " + mp.getVideoWidth() + " height = " + mp.getVideoHeight() + " getDuration: " + mp.getDuration());
                    handleOpenMediaSuccess(mp);
                    // With head and tail clips added, userRotationAngles has no entry for the head
                    // clip, so clip i reads entry i-1 and both end clips stay at 0.
                    if (mEnableAutoRotate) {
                        if (GlobalVideoState.isAddStartAndEndVideo) { // 存在头尾视频
                            if (curVideoIndex == 0 || curVideoIndex == mVideoPaths.size() - 1) { // 头尾视频不进行旋转
                                mGLThread.setUserRotateAngle(0);
                            } else {
                                mGLThread.setUserRotateAngle(GlobalVideoState.userRotationAngles.get(curVideoIndex - 1));
                            }
                        } else if (curVideoIndex < GlobalVideoState.userRotationAngles.size()) {
                            mGLThread.setUserRotateAngle(GlobalVideoState.userRotationAngles.get(curVideoIndex));
                        }
                    }
                    if (mIsEnablePlay) {
                        mp.start();
                        mVideoHasStart = true;
                        mHasFinish = false;
                        // The stored fraction is turned into milliseconds of this clip. For
                        // example, 0.667 of a 3000 ms clip seeks to about 2000.
                        if (mSeekPosition > 0) {
                            mp.seekTo((int) (mSeekPosition * mp.getDuration()));
                        }
                        mSeekPosition = 0;
                        mProgressHandler.sendEmptyMessageDelayed(MSG_UPDATE_PREOGRESS, mFrameGap);
                    }
                    mIsPlaying = true;
                    // Prepare finishes any pending seek, so later completions advance normally
                    // again.
                    mSeekToVideoIndex = -1;
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    JDLog.log("mMediaPlayer onCompletion");
                    mHasFinish = true;
                    if (mOnMediaStateListener != null) {
                        mOnMediaStateListener.onComplete();
                    }
                    // An index of -1 restarts from the first clip. A pending seek target is
                    // reopened. Otherwise play moves on to the next clip.
                    if (mCurVideoIndex == -1) {
                        reset();
                    } else if (mSeekToVideoIndex != -1) {
                        mCurVideoIndex = mSeekToVideoIndex;
                        seekToVideo(mSeekToVideoIndex);
                    } else {
                        // With clips of 2000 and 3000 ms, finishing clip 0 sets the offset to 2000
                        // and opens clip 1.
                        mLastVideoPosition += mVideoDurations.get(mCurVideoIndex);
                        mCurVideoIndex++;
                        if (mCurVideoIndex < mVideoDurations.size()) {
                            startNextVideo(mCurVideoIndex);
                        } else {
                            // After the last clip, the index wraps to 0 and the offset is cleared,
                            // but nothing is reopened, so playback stays stopped until toggleVideo
                            // or reset.
                            mLastVideoPosition = 0;
                            mCurVideoIndex = mCurVideoIndex % mVideoDurations.size();
                        }
                    }
                }
            });
            // The texture is wrapped in a Surface for the player, and the local wrapper is
            // released once handed over.
            Surface surface = new Surface(mSurfaceTexture);
            mMediaPlayer.setSurface(surface);
            surface.release();
            try {
                mMediaPlayer.setDataSource(videoPath);
                mMediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Throwable t) {
            // Lets checked exceptions from metadata or player calls leave this method without a
            // throws clause.
            throw sneakyThrow(t);
        }
    }

    // 不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The update thread must be started before getLooper, or the progress handler would have no
     * looper to bind to.
     */
    public VideoRendererManager() {
        mGLThread = new GLThread2(Env.getContext());
        mUpdateTimeThread.start();
        mProgressHandler = new Handler(mUpdateTimeThread.getLooper(), mUpdateTimeCallBack);
        initListener();
    }

    private void initListener() {
        mOnSurfaceTextureListener = new GLThread2.OnSurfaceTextureListener() {
            @Override
            public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
                // Opening the first clip needs both this texture and mVideoPaths. Setting
                // mIsSetSurfaceSuccess then enables drawing and the media-info push.
                mSurfaceTexture = surfaceTexture;
                initMediaPlayer(mVideoPaths.get(0), 0);
                mSurfaceTexture.setOnFrameAvailableListener(VideoRendererManager.this);
                mIsSetSurfaceSuccess = true;
            }
        };
        mGLThread.setOnSurfaceTextureListener(mOnSurfaceTextureListener);
        mGLThread.setOnGLThreadStateListener(this);
    }

    public void enableAutoRotate(boolean enable) {
        this.mEnableAutoRotate = enable;
    }

    /**
     * Copies the prepared clip's size, duration and metadata rotation into the shared MediaInfo.
     * Once the texture is attached, it sends that to the renderer, reports the total duration
     * through onPrepare, and draws a frame.
     */
    private void handleOpenMediaSuccess(MediaPlayer mediaPlayer) {
        synchronized (mLock) {
            if (mMediaInfo == null) {
                mMediaInfo = new MediaInfo();
            }
            Log.d(TAG, "handleOpenMediaSuccess mCurVideoIndex:" + mCurVideoIndex + " mVideoRotations:" + mVideoRotations.size());
            // The renderer receives the raw index, -1 included, before it is clamped to 0 for the
            // lookups below.
            mGLThread.setVideoIndex(mCurVideoIndex);
            if (mCurVideoIndex == -1) {
                mCurVideoIndex = 0;
            }
            if (mediaPlayer != null) {
                mMediaInfo.previewWidth = mediaPlayer.getVideoWidth();
                mMediaInfo.previewHeight = mediaPlayer.getVideoHeight();
                mMediaInfo.duration = mediaPlayer.getDuration();
                mMediaInfo.isFromCamera = false;
                mMediaInfo.rotation = mVideoRotations.get(mCurVideoIndex);
                // Head and tail clip sizes are recorded globally so other code can lay them out
                // without reopening them.
                if (GlobalVideoState.isAddStartAndEndVideo) {
                    if (mCurVideoIndex == 0) {
                        GlobalVideoState.startVideoWidth = mediaPlayer.getVideoWidth();
                        GlobalVideoState.startVideoHeight = mediaPlayer.getVideoHeight();
                    } else if (mCurVideoIndex == mVideoPaths.size() - 1) {
                        GlobalVideoState.endVideoWidth = mediaPlayer.getVideoWidth();
                        GlobalVideoState.endVideoHeight = mediaPlayer.getVideoHeight();
                    }
                }
            }
            if (mIsSetSurfaceSuccess) {
                mGLThread.setMediaInfo(mMediaInfo);
            }
            if (mGLThread != null && mGLThread.isAlive() && mMediaInfo != null && mIsSetSurfaceSuccess) {
                if (mOnMediaStateListener != null) {
                    mOnMediaStateListener.onPrepare(mTotalDuration, mMediaInfo.previewWidth, mMediaInfo.previewHeight);
                }
                mGLThread.onDrawFrame();
            }
        }
    }

    /**
     * Resumes rendering and the player, then restarts progress ticks, which stop whenever the
     * player is not playing.
     */
    public void onStart() {
        if (mGLThread != null) {
            mGLThread.onStart();
        }
        try {
            if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, e.getMessage());
        }
        if (mHasFinish) {
            mHasFinish = false;
        }
        mIsPlaying = true;
        mProgressHandler.sendEmptyMessageDelayed(MSG_UPDATE_PREOGRESS, mFrameGap);
    }

    /**
     * Reuses the existing player. It resets it and reopens clip 0, which starts on prepare if play
     * is enabled.
     */
    public void reset() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        if (mMediaPlayer != null) {
            mLastVideoPosition = 0;
            mCurPosition = 0;
            mCurVideoIndex = 0;
            mHasFinish = false;
            mIsPlaying = false;
            mMediaPlayer.reset();
            initMediaPlayer(mVideoPaths.get(0), 0);
        }
    }

    /**
     * Unlike reset, it frees the player on the render thread, so initMediaPlayer builds a new one
     * and measures every clip again.
     */
    public void reCreate() {
        if (mGLThread != null) {
            mGLThread.runOnRenderThread(new Runnable() {
                @Override
                public void run() {
                    if (mMediaPlayer != null) {
                        mVideoHasStart = false;
                        mMediaPlayer.pause();
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    mSeekToVideoIndex = -1;
                    mLastVideoPosition = 0;
                    mCurPosition = 0;
                    mCurVideoIndex = 0;
                    mHasFinish = false;
                    mIsPlaying = false;
                    initMediaPlayer(mVideoPaths.get(0), 0);
                }
            });
        }
    }

    /**
     * Out-of-range indexes are ignored. The reopened clip applies mSeekPosition in onPrepared.
     */
    private void seekToVideo(final int index) {
        if (mGLThread != null) {
            mGLThread.runOnRenderThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (mLock) {
                        if (index < 0 || index > mVideoPaths.size() - 1)
                            return;
                        if (mMediaPlayer != null) {
                            mHasFinish = false;
                            mMediaPlayer.reset();
                            initMediaPlayer(mVideoPaths.get(index), index);
                        }
                    }
                }
            });
        }
    }

    /**
     * Only the upper bound is checked, since the completion handler only passes an incremented
     * index that starts from 0.
     */
    private void startNextVideo(final int index) {
        if (mGLThread != null) {
            mGLThread.runOnRenderThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (mLock) {
                        if (index > mVideoPaths.size() - 1)
                            return;
                        if (mMediaPlayer != null) {
                            mHasFinish = false;
                            mMediaPlayer.reset();
                            initMediaPlayer(mVideoPaths.get(index), index);
                        }
                    }
                }
            });
        }
    }

    /**
     * Pauses the player directly on the caller's thread, and only when a GL thread exists.
     */
    public void onPause() {
        if (mGLThread != null) {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            mIsPauseing = false;
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
    }

    /**
     * Runs on the render thread. It pauses if playing; otherwise it resumes the current clip, or
     * restarts from clip 0 through reset after the timeline has finished with more than one clip,
     * and then restarts the progress ticks.
     */
    public void toggleVideo() {
        if (mGLThread != null) {
            mGLThread.runOnRenderThread(new Runnable() {
                @Override
                public void run() {
                    if (mMediaPlayer != null) {
                        if (mMediaPlayer.isPlaying()) {
                            mMediaPlayer.pause();
                        } else {
                            mIsEnablePlay = true;
                            if (mVideoPaths.size() == 1 || !mHasFinish) {
                                mMediaPlayer.start();
                            } else {
                                reset();
                            }
                            if (mHasFinish) {
                                mLastVideoPosition = 0;
                                mProgressHandler.sendEmptyMessageDelayed(MSG_UPDATE_PREOGRESS, mFrameGap);
                                mHasFinish = false;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Posted to the render thread, so it runs after any player work already queued there.
     */
    public void onStop() {
        if (mGLThread != null) {
            mGLThread.runOnRenderThread(new Runnable() {
                @Override
                public void run() {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.pause();
                    }
                }
            });
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (mGLThread != null && mGLThread.isAlive()) {
            if (mIsSetSurfaceSuccess) {
                mGLThread.onDrawFrame();
            }
        }
    }

    /**
     * Message code for progress ticks; each tick reschedules itself.
     */
    private final int MSG_UPDATE_PREOGRESS = 0;
    private HandlerThread mUpdateTimeThread = new HandlerThread("UpdateTimeThread");
    private Handler mProgressHandler = null;

    // 处理播放器播放进度
    private Handler.Callback mUpdateTimeCallBack = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Drops any other queued tick so only one chain of ticks runs at a time.
            mProgressHandler.removeMessages(MSG_UPDATE_PREOGRESS);

            if (mMediaPlayer == null || !mVideoHasStart)
                return false;

            // While a started clip is paused, polling continues at the frame gap so progress
            // resumes without a new start call.
            if (mMediaPlayer != null && mVideoHasStart && !mMediaPlayer.isPlaying()) {
                mProgressHandler.sendEmptyMessageDelayed(MSG_UPDATE_PREOGRESS, mFrameGap);
            }

            if (mHasFinish || !mMediaPlayer.isPlaying())
                return false;

            // Overall position: for example, 500 ms into clip 1 after a 2000 ms clip 0 gives 2500.
            mCurPosition = (mMediaPlayer.getCurrentPosition() + mLastVideoPosition);
            mGLThread.setVideoPosition(mCurPosition);
            // The first clip shows the start subtitle, the last clip shows the end subtitle, and
            // the clips between hide it.
            if (mCurVideoIndex == 0) {
                mGLThread.showStartSubTitle();
            } else if (mCurVideoIndex == mVideoPaths.size() - 1) {
                mGLThread.showEndSubTitle();
            } else {
                mGLThread.hideSubTitle();
            }

            if (!mHasFinish && mMediaPlayer.isPlaying()) {
                if (mOnMediaStateListener != null) {
                    // Fraction of the whole timeline, e.g. 2500 of 10000 ms reports 0.25 together
                    // with the current clip index.
                    float percent = (float) mCurPosition / mTotalDuration;
                    mOnMediaStateListener.onProgress(percent, mCurVideoIndex);
                }
                mProgressHandler.sendEmptyMessageDelayed(MSG_UPDATE_PREOGRESS, mFrameGap);
            }
            return false;
        }
    };

    public void setOnMediaStateListener(OnMediaStateListener onMediaStateListener) {
        mOnMediaStateListener = onMediaStateListener;
    }

    /**
     * Maps a 0–100 percent of the whole timeline to a clip and a fraction inside it. With clips of
     * 2000, 3000 and 5000 ms, 40 gives 0.4. Clip 0 ends at 0.2, so clip 1 (ending at 0.5) is
     * chosen; the offset becomes 2000 and mSeekPosition becomes (0.4-0.2)/0.3, about 0.667.
     */
    public void seekTo(int percent) {
        if (mGLThread != null) {
            synchronized (mLock) {
                if (mMediaPlayer == null || mVideoDurations.size() < 0 || mCurVideoIndex >= mVideoDurations.size()) {
                    return;
                }
                float curP = percent * 1.0f / 100.0f;
                float preVideoPerInTotal = 1.0f;
                int seekToVideoIndex = 0;
                float curVideoPerInTotal = 1.0f;
                long durationSum = 0;
                for (int i = 0; i < mVideoDurations.size(); i++) {
                    preVideoPerInTotal = durationSum * 1.0f / mTotalDuration;
                    durationSum += mVideoDurations.get(i);
                    // If curP is 1.0 or more no clip matches, so seekToVideoIndex stays 0 while
                    // durationSum ends at the full total; mLastVideoPosition then becomes total minus the
                    // first clip's duration.
                    if (curP < durationSum * 1.0f / mTotalDuration) {
                        seekToVideoIndex = i;
                        curVideoPerInTotal = mVideoDurations.get(i) * 1.0f / mTotalDuration;
                        break;
                    }
                }
                mLastVideoPosition = durationSum - mVideoDurations.get(seekToVideoIndex);
                // The chosen clip is reopened on the render thread; its prepare applies
                // mSeekPosition, set below, and clears mSeekToVideoIndex.
                if (mSeekToVideoIndex != seekToVideoIndex) {
                    mSeekToVideoIndex = seekToVideoIndex;
                    mCurVideoIndex = seekToVideoIndex;
                    seekToVideo(seekToVideoIndex);
                }
                float perOffset = curP - preVideoPerInTotal;
                mSeekPosition = perOffset / curVideoPerInTotal;
            }
        }
    }

    /**
     * Seeks within the current clip only, to a position in milliseconds; the timeline offset is
     * left as it is.
     */
    public void seekTo2(final long position) {
        if (mGLThread != null) {
            mGLThread.runOnRenderThread(new Runnable() {
                @Override
                public void run() {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.seekTo((int) position);
                    }
                }
            });
        }
    }

    /**
     * mHasFinish is set so any tick already running stops rescheduling.
     */
    public void release() {
        Log.d(TAG, "release()");
        if (mGLThread != null) {
            mHasFinish = true;
            // Pending progress ticks are dropped and their thread ended before the GL thread is
            // released; the player itself is freed in onRenderRelease.
            mProgressHandler.removeCallbacksAndMessages(null);
            mUpdateTimeThread.quitSafely();
            mGLThread.release();
        }
    }

    /**
     * Sets both channels to the same level on the render thread.
     */
    public void setVolume(final float value) {
        if (mGLThread != null) {
            mGLThread.runOnRenderThread(new Runnable() {
                @Override
                public void run() {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setVolume(value, value);
                    }
                }
            });
        }
    }

    /**
     * Overrides the per-clip angle until the next prepare, which applies the stored angle again
     * when auto-rotate is on.
     */
    public void setRotateAngle(final int angle) {
        if (mGLThread != null) {
            mGLThread.runOnRenderThread(new Runnable() {
                @Override
                public void run() {
                    mGLThread.setUserRotateAngle(angle);
                }
            });
        }
    }

    /**
     * Takes effect at the next prepare and at toggleVideo, which sets it back to true.
     */
    public void enablePlay(boolean value) {
        mIsEnablePlay = value;
    }

    public GLThread2 getCodecRendererListener() {
        return mGLThread;
    }

    public EGLContext getEglContext() {
        return mGLThread != null ? mGLThread.getEglContext() : null;
    }

    @Override
    public void onRenderComplete() {
        if (mOnRenderStateListener != null) {
            mOnRenderStateListener.onRenderComplete();
        }
    }

    @Override
    public void onRenderRelease() {
        if (mMediaPlayer != null) {
            mVideoHasStart = false;
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            Log.d(TAG, "mMediaPlayer release!!!!");
        }
    }


    public interface OnRenderStateListener {
        void onRenderStart();

        void onRenderComplete();
    }

    /**
     * Only its onRenderComplete is forwarded, from the GL thread's completion callback.
     */
    VideoRendererManager.OnRenderStateListener mOnRenderStateListener;

    public void setOnRenderStateListener(OnRenderStateListener listener) {
        mOnRenderStateListener = listener;
    }
}
