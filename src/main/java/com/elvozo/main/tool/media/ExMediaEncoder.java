/*
 * Records video from an encoder input surface and audio from PCM bytes the caller pushes in, and
 * writes both into an MP4 file through MediaCodec encoders and a MediaMuxer. The public prepare,
 * start and stop calls only post work to a drain HandlerThread, so codec setup, draining and
 * teardown run one after another on that thread. writeAudioData runs on the caller's thread and
 * hands bytes over through a ring buffer guarded by mAudioBufferLock. The state goes STOPPED, then
 * IDLE once prepared, then WAITTING_FRAME, then RECORDING once every recorded track has written
 * its first frame, then STOPPING, and back to STOPPED; ERROR and RELEASED sit outside that path.
 * The muxer starts only after every recorded track has reported its output format, and init() must
 * run before any lifecycle call.
 */
package com.elvozo.main.tool.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.StatFs;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ExMediaEncoder {

    private static final String TAG = "ExMediaEncoder";
    /**
     * Free-space margin that _prepare adds on top of the estimated file size: 1024 * 1024 * 50 =
     * 52,428,800 bytes.
     */
    private static final long STORAGE_AVALIABLE = 1024 * 1024 * 50;//50MB

    /**
     * Codes passed to the Callback methods onRecordPrepare, onRecordStart and onRecordStop; NONE
     * (0) means success, and the prefix names the phase that reports each code.
     */
    public static class ErrorCode {
        public static final int NONE = 0;
        public static int PREPARE_ERROR_PREVIOUS_TASK_NOT_COMPLETED = 1;
        public static int STOP_ERROR_WAITTING_FIRST_FRAME_TIME_OUT = 2;
        public static int STOP_ERROR_RECORD_NOT_YET_START = 3;
        public static int PREPARE_ERROR_HARDWARE_ENCODE_UNSUPPORTED = 4;
        public static int START_ERROR_ENCODER_NOT_YET_PREPARED = 5;
        public static int PREPARE_ERROR_STORAGE_NOT_ENOUGH = 6;
        public static int STOP_ERROR_EXCEED_MAXIMUM_DURATION = 7;
        public static int PREPARE_ERROR_ILLEGAL_OUTPUT_FILE_PATH = 8;
        public static int ERROR_RUNTIME_EXCEPTION = 9;
    }

    /**
     * Selects where mTotalRecordTime advances: from the pts of encoded audio in drain, from the
     * byte count accepted by writeAudioData, or from the bytes queued into the audio codec.
     */
    public static final int PROGRESS_WHEN_DATA_ENCODED = 0;
    public static final int PROGRESS_WHEN_DATA_RECEIVED = 1;
    public static final int PROGRESS_WHEN_DATA_SEND_TO_CODEC = 2;

    /**
     * Default limit in milliseconds that _progress uses when mMaxDuration is not positive:
     * 3,600,000 ms.
     */
    private static final long MAX_DURATION = 60 * 60 * 1000;//1 hour
    /**
     * Milliseconds writeAudioData waits for ring-buffer space before it drops the chunk it was
     * given.
     */
    public static final int MAX_WRITE_AUDIO_WAIT_TIME = 2000;
    /**
     * isRecording treats WAITTING_FRAME (1), RECORDING (2) and STOPPING (3) as active; drain and
     * the audio write pass do nothing in any other state.
     */
    private static final int STATE_RECORDING = 2;
    private static final int STATE_STOPPED = 4;
    private static final int STATE_WAITTING_FRAME = 1;
    private static final int STATE_STOPPING = 3;
    private static final int STATE_ERROR = 5;

    private static final int STATE_RELEASED = -1;
    private static final int STATE_IDLE = 0;//初始化状态
    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_AUDIO = 1;
    private static final String MUXER_THREAD_NAME = "MuxerThread";

    /**
     * Stays RELEASED until init() sets STOPPED, so prepare, start and stop throw if they are
     * called before init.
     */
    private int mState = STATE_RELEASED;

    /**
     * Last presentation times written per track; releaseEncoder resets them to -1 so the first
     * buffer of the next recording passes the strictly-increasing check in drain.
     */
    private long mLastAudioPts = -1;
    private long mLastVideoPts = -1;
    private MediaCodec mVideoEncoder;
    private MediaCodec mAudioEncoder;
    int mRotation = 0;
    /**
     * Milliseconds _stop keeps retrying while no first frame has been written. With the default 0
     * the first check finds 0 >= 0, and the stop times out at once.
     */
    private long mWaittingStopTime = 0;
    private long mRetryStopDelay = 100;
    /**
     * Bytes per PCM sample per channel (2 means 16-bit). It sets the ring-buffer size in _prepare
     * and every byte-to-microsecond conversion, so it must match the data given to writeAudioData.
     */
    private int mBytesPerAudioSample = 2;
    private Surface mVideoInputSurface;
    private MediaMuxer mMuxer;
    /**
     * True once drain has called mMuxer.start(); until then the track whose format arrived first
     * stops draining.
     */
    private boolean mIsMuxerStarted = false;
    private HandlerThread mMuxerThread;
    private Handler mMuxerThreadHandler;
    /**
     * Set when the track's output format has been added to the muxer; cleared in releaseEncoder.
     */
    private boolean mIsVideoReady = false;
    private boolean mIsAudioReady = false;
    /**
     * Output-side end of stream, set when drain sees BUFFER_FLAG_END_OF_STREAM; done() runs once
     * every recorded track has it.
     */
    private boolean mIsVideoEndOfStream = false;
    private boolean mIsAudioEndOfStream = false;

    private MediaFormat mVideoFormat;
    private MediaFormat mAudioFormat;
    private VideoCallback mVideoCallback;
    private AudioCallback mAudioCallback;
    private ArrayList<Callback> mCallbacks;

    /**
     * Records that onVideoShouldStart was sent, so onVideoShouldStop is sent only after a start.
     */
    private boolean mVideoStarted;
    private HandlerThread mDrainThread;
    private Handler mDrainThreadHandler;
    private int mVideoTrackIndex;
    private int mAudioTrackIndex;
    /**
     * Each track's encoded output is cached in its queue and written through the muxer and the
     * muxer thread's handler; drain gives each queue its track index.
     */
    ExEncodeQueue mVideoFrameQueue;
    ExEncodeQueue mAudioFrameQueue;
    /**
     * Input-side end of stream. Audio sets it when the final buffer is queued with the EOS flag.
     * Video sets it after _stop has signalled end of input and drained. handleStopTimeout sets
     * both, so pending passes return early.
     */
    private boolean mVideoStreamEOS;
    private boolean mAudioStreamEOS;

    /**
     * Half the video frame interval in microseconds. drain adds it to restamp a non-increasing
     * video pts. At 30 fps it is 1,000,000 / 60 = 16,666.
     */
    private long mHalfFrameDelta;
    /**
     * Recorded time in microseconds, sent to onRecordProgress and compared with the duration limit
     * in _progress.
     */
    private long mTotalRecordTime;
    /**
     * mTotalWaitTime adds up the milliseconds _stop has spent waiting for the first frame;
     * mLastWaitTime of -1 means the waiting has not begun.
     */
    private long mTotalWaitTime;
    private long mLastWaitTime;
    /**
     * Audio write pass, run on the drain thread. Each run copies as much ring-buffer data as fits
     * into one codec input buffer and stamps it with mAudioTimeStamp. The stamp then grows by the
     * duration of the bytes copied, so timestamps come from byte counts and not the clock. It
     * posts itself again 10 ms later when the codec has no free input, and at once when data was
     * left over. When mNoMoreAudio is set and the ring is empty, it queues the final buffer with
     * END_OF_STREAM.
     */
    private Runnable mWriteAudioToCodecRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isRecording()) {
                return;
            }
            // When both tracks are recorded, onVideoShouldStart is sent here on the first write
            // pass after start; _start sends it directly only for video-only recording.
            if (!mVideoStarted && mIsRecordAudio && mIsRecordVideo && null != mVideoCallback) {
                mVideoCallback.onVideoShouldStart();
                mVideoStarted = true;
            }

            if (mAudioStreamEOS) {
                return;
            }

            // The writer thread can move the write index at any time, so one snapshot is used for
            // both the emptiness test and the size, which keeps them consistent.
            int mAudioWriteIndex = mAudioBufferWriteIndex;//避免运行时被修改
            // An empty ring ends the pass unless stopping. With mNoMoreAudio set, an empty pass
            // goes on so a zero-size EOS buffer can still be queued.
            if (mAudioWriteIndex == mAudioBufferReadIndex && !mNoMoreAudio) {
                Log.d(TAG, "empty audio buffer write to codec");
                return;
            }
            ByteBuffer[] encoderInputBuffers;
            try {
                encoderInputBuffers = mAudioEncoder.getInputBuffers();
            } catch (IllegalStateException e) {
                Log.e(TAG, "getInputBuffers throw exception");
                e.printStackTrace();
                mState = STATE_ERROR;
                stop();
                return;
            }
            // Each write pass also queues an audio drain behind it, so output the codec has
            // produced is collected.
            audioAvailableSoon();
            int encoderInputBufferIndex;
            try {
                encoderInputBufferIndex = mAudioEncoder.dequeueInputBuffer(0 /*timeoutUs*/);
            } catch (IllegalStateException e) {
                Log.e(TAG, "dequeueInputBuffer throw exception");
                e.printStackTrace();
                mState = STATE_ERROR;
                stop();
                return;
            }

            // No input buffer is free, so retry in 10 ms; removing first keeps a single copy of
            // this runnable in the queue.
            if (encoderInputBufferIndex < 0) {
                mDrainThreadHandler.removeCallbacks(this);
                mDrainThreadHandler.postDelayed(this, 10);
                return;
            }
            ByteBuffer encoderInputBuffer = encoderInputBuffers[encoderInputBufferIndex];
            int inputSize = encoderInputBuffer.remaining();
            //1.计算出要写入的数据长度
            int dataToWriteSize;
            // Bytes waiting in the ring. Example with length 88,200, read at 88,000 and write at
            // 300: 88,200 - 88,000 + 300 = 500 bytes.
            if (mAudioWriteIndex >= mAudioBufferReadIndex) {
                dataToWriteSize = mAudioWriteIndex - mAudioBufferReadIndex;
            } else {
                dataToWriteSize = (mAudioBuffer.length - mAudioBufferReadIndex + mAudioWriteIndex);
            }
            boolean someDataLeft = false;
            // The amount is capped to the codec buffer's room. The rest stays in the ring, and
            // someDataLeft makes the pass repost itself straight after queuing.
            if (dataToWriteSize > inputSize) {
                Log.w(TAG, "input buffer too small," + dataToWriteSize + ":" + inputSize);
                dataToWriteSize = inputSize;
                someDataLeft = true;
            }

            //2.计算出时间戳
            long timeDetaUS = calculateTimeStamp(dataToWriteSize);
            // timeDetaUS is the duration of the bytes just measured: 4,096 bytes of 16-bit mono at
            // 44,100 Hz gives 1,000,000 * 4,096 / 2 / 44,100 / 1 = 46,439 µs. In this mode
            // progress counts audio duration handed to the codec.
            if(mProgressMode == PROGRESS_WHEN_DATA_SEND_TO_CODEC){
                mTotalRecordTime += timeDetaUS;
                _progress();
            }

            //3.从缓存区取出要写入的数据
            if (dataToWriteSize != 0) {
                int firstRemainLen;
                int secondRemainLen = 0;

                // Split at the array end. With length 88,200, read at 88,000 and 500 bytes, 200
                // bytes come from the tail and 300 from index 0.
                if (mAudioBufferReadIndex + dataToWriteSize <= mAudioBuffer.length) {
                    //没有环绕
                    firstRemainLen = dataToWriteSize;
                } else {
                    //发生环绕
                    firstRemainLen = mAudioBuffer.length - mAudioBufferReadIndex;
                    secondRemainLen = dataToWriteSize - firstRemainLen;
                }

                if (firstRemainLen != 0) {
                    encoderInputBuffer.put(mAudioBuffer, mAudioBufferReadIndex, firstRemainLen);
                }
                if (secondRemainLen != 0) {
                    encoderInputBuffer.put(mAudioBuffer, 0, secondRemainLen);

                }
            }
            // The read index moves only on the drain thread. The modulo brings it back to 0 when
            // the read ends exactly at the array end.
            mAudioBufferReadIndex = (mAudioBufferReadIndex + dataToWriteSize) % mAudioBuffer.length;

            // When data was left over, this buffer never carries EOS, even while stopping. The
            // immediate repost sends the remaining bytes, and with them the EOS flag, on the next
            // pass.
            if (someDataLeft) {//数据未写完
                Log.d(TAG, "some audio buffer left");
                mAudioEncoder.queueInputBuffer(encoderInputBufferIndex, 0 /* offset */, dataToWriteSize, mAudioTimeStamp, 0);

                mDrainThreadHandler.removeCallbacks(this);
                mDrainThreadHandler.post(this);
            } else {
                // mNoMoreAudio is set by _stop. The last buffer carries the EOS flag, and
                // mAudioStreamEOS makes every later pass return early.
                if (mNoMoreAudio) {
                    mAudioStreamEOS = true;
                    Log.d(TAG, "queue last audio buffer:" + mAudioTimeStamp);
                    mAudioEncoder.queueInputBuffer(encoderInputBufferIndex, 0 /* offset */, dataToWriteSize, mAudioTimeStamp, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    mAudioEncoder.queueInputBuffer(encoderInputBufferIndex, 0 /* offset */, dataToWriteSize, mAudioTimeStamp, 0);
                }
            }
            mAudioTimeStamp += timeDetaUS;
            // Wakes a writeAudioData call that is waiting for free space now that the read index
            // has moved.
            synchronized (mAudioBufferLock) {
                mAudioBufferLock.notify();
            }
        }
    };
    /**
     * Kept as fields so each one can be removed and posted again as a single entry, which stops
     * duplicate drains from piling up.
     */
    private Runnable mDrainVideoRunnable = new Runnable() {
        @Override
        public void run() {
            drain(TYPE_VIDEO);
        }
    };
    private Runnable mDrainAudioRunnable = new Runnable() {
        @Override
        public void run() {
            drain(TYPE_AUDIO);
        }
    };

    /**
     * Lifecycle steps posted to the drain thread, so they run in order with drains and audio write
     * passes.
     */
    private Runnable mPrepareRunnable = new Runnable() {
        @Override
        public void run() {
            _prepare();
        }
    };
    private Runnable mStartRunnable = new Runnable() {
        @Override
        public void run() {
            _start();
        }
    };
    private Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            _stop();
        }
    };
    private String mOutputFilePath;

    /**
     * Ring-buffer indices. Read moves only on the drain thread and write only in writeAudioData.
     * Equal indices mean empty, and one byte is always left unused so a full ring never looks
     * empty. _prepare and _start reset both to 0.
     */
    int mAudioBufferReadIndex = -1;
    int mAudioBufferWriteIndex = -1;
    byte[] mAudioBuffer;
    /**
     * Monitor used by the writer to wait for space and by the write pass to notify it after
     * reading.
     */
    private Object mAudioBufferLock = new Object();
    private boolean mFirstVideoFrameWritted;
    private boolean mFirstAudioFrameWritted;
    private long mAudioTimeStamp;
    /**
     * Set by _stop under mNoMoreAudioLock. writeAudioData checks it under the same lock, so no
     * write index moves once the final pass has been posted.
     */
    private volatile boolean mNoMoreAudio;
    /**
     * Milliseconds. A value that is not positive makes _progress use MAX_DURATION;
     * calculateVideoCapacity also uses this value for the storage estimate.
     */
    private long mMaxDuration = -1;
    private boolean mExceedMaxDuration = false;
    private Object mNoMoreAudioLock = new Object();
    /**
     * True from after onAudioShouldStart until _onStop sends onAudioShouldStop; writeAudioData
     * ignores data while it is false.
     */
    private boolean mAudioStarted = false;
    /**
     * stopSync waits on this lock for mRecordStopped, which _onStop sets and signals.
     */
    private Object mRecordStopLock = new Object();
    private volatile boolean mRecordStopped;
    /**
     * prepareAndStartSync waits on this lock for the flag, which the prepareAndStart task sets
     * whether or not prepare succeeded.
     */
    private volatile boolean mRecordPrepareAndStarted;
    private Object mRecordPrepareAndStartLock = new Object();
    /**
     * Track selection, read on the drain thread by _prepare, _start, drain and releaseEncoder;
     * both default to true.
     */
    private volatile boolean mIsRecordAudio;
    private volatile boolean mIsRecordVideo;

    private int mProgressMode = PROGRESS_WHEN_DATA_ENCODED;
    private boolean mEnablePreLoadCodec = false;

    /**
     * Logs every level and profile pair each encoder reports. The values are matched only against
     * the AVC constants, so entries of other codec types get the name of whichever AVC constant
     * has the same number, or UNKNOW.
     */
    public static void printProfiles() {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    MediaCodecInfo.CodecCapabilities codecCapabilities = codecInfo.getCapabilitiesForType(types[j]);
                    MediaCodecInfo.CodecProfileLevel[] codecProfileLevels = codecCapabilities.profileLevels;
                    if (codecProfileLevels != null) {
                        for (int k = 0; k < codecProfileLevels.length; k++) {
                            String level = "UNKNOW";
                            String profile = "UNKNOW";

                            switch (codecProfileLevels[k].level) {
                                case MediaCodecInfo.CodecProfileLevel.AVCLevel1:
                                    level = "1";
                                    break;
                                case MediaCodecInfo.CodecProfileLevel.AVCLevel1b:
                                    level = "1b";
                                    break;
                                case MediaCodecInfo.CodecProfileLevel.AVCLevel11:
                                    level = "11";
                                    break;
                                case MediaCodecInfo.CodecProfileLevel.AVCLevel12:
                                    level = "12";
                                    break;
                                case MediaCodecInfo.CodecProfileLevel.AVCLevel13:
                                    level = "13";
                                    break;
                                case MediaCodecInfo.CodecProfileLevel.AVCLevel2:
                                    level = "2";
                                    break;
                                case MediaCodecInfo.CodecProfileLevel.AVCLevel21:
                                    level = "21";
                                    break;
                                case MediaCodecInfo.CodecProfileLevel.AVCLevel22:
                                    level = "22";
                                    break;
                                case MediaCodecInfo.CodecProfileLevel.AVCLevel3:
                                    level = "3";
                                    break;
                                case MediaCodecInfo.CodecProfileLevel.AVCLevel31:
                                    level = "31";
                                    break;
                                case MediaCodecInfo.CodecProfileLevel.AVCLevel32:
                                    level = "32";
                                    break;
                                case MediaCodecInfo.CodecProfileLevel.AVCLevel4:
                                    level = "4";
                                    break;
                                case MediaCodecInfo.CodecProfileLevel.AVCLevel41:
                                    level = "41";
                                    break;
                                case MediaCodecInfo.CodecProfileLevel.AVCLevel42:
                                    level = "42";
                                    break;
                                case MediaCodecInfo.CodecProfileLevel.AVCLevel5:
                                    level = "5";
                                    break;
                                case MediaCodecInfo.CodecProfileLevel.AVCLevel51:
                                    level = "51";
                                    break;
                                case MediaCodecInfo.CodecProfileLevel.AVCLevel52:
                                    level = "52";
                                    break;
                                default:
                                    break;
                            }

                            switch (codecProfileLevels[k].profile) {
                                case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh:
                                    profile = "high";
                                    break;
                                case MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline:
                                    profile = "baseline";
                                    break;
                                case MediaCodecInfo.CodecProfileLevel.AVCProfileExtended:
                                    profile = "extended";
                                    break;
                                case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh10:
                                    profile = "high10";
                                    break;
                                case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh444:
                                    profile = "high444";
                                    break;
                                case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh422:
                                    profile="high422";
                                    break;
                                case MediaCodecInfo.CodecProfileLevel.AVCProfileMain:
                                    profile = "main";
                                    break;
                                default:
                                    //do nothing
                                    break;
                            }

                            Log.d(TAG, "level:" + level + " profile:" + profile);
                        }
                    }
                }
            }
        }

    }

    public void setVideoCallback(VideoCallback videoCallback) {
        mVideoCallback = videoCallback;
    }

    public void setAudioCallback(AudioCallback audioCallback) {
        mAudioCallback = audioCallback;
    }

    /**
     * Also used by the drain and audio write runnables to ignore work that arrives after teardown.
     */
    public boolean isRecording() {
        return mState == STATE_WAITTING_FRAME || mState == STATE_RECORDING|| mState==STATE_STOPPING;
    }

    /**
     * Tells the video source when to start and stop. Start comes from _start or from the first
     * audio write pass; stop comes from _stop or handleStopTimeout, and only after a start.
     */
    public interface VideoCallback {
        void onVideoShouldStart();

        void onVideoShouldStop();
    }

    /**
     * onAudioShouldStart is sent at the end of _start and onAudioShouldStop from _onStop; between
     * them the source is expected to push PCM through writeAudioData.
     */
    public interface AudioCallback {
        void onAudioShouldStart();

        void onAudioShouldStop();
    }

    /**
     * Only formats are set up here. Threads, callbacks and queues are created by init().
     */
    public ExMediaEncoder() {
        Log.d(TAG, "new Encoder");
        mVideoFormat = new MediaFormat();
        mAudioFormat = new MediaFormat();
        setDefaultFormat();
    }

    /**
     * Lifecycle results come on the drain thread. onRecordProgress can also run on the thread
     * calling writeAudioData or videoAvailableSoon, depending on the progress mode.
     */
    public interface Callback {
        void onRecordPrepare(int err);

        void onRecordStop(int err);

        void onRecordStart(int err);

        void onRecordProgress(long stampUs);

        void onVideoFileAvailable();
    }

    /**
     * mCallbacks exists only between init() and release(), so adding a callback outside that
     * window throws NullPointerException.
     */
    public void addCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    /**
     * Defaults: AVC with surface input at 20 Mbps, 30 fps, keyframe every second; AAC-LC mono at
     * 44.1 kHz and 156 kbps. No width or height is set, so setVideoSize or
     * setVideoSizeWithMultiple must supply them.
     */
    private void setDefaultFormat() {
        mVideoFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        mVideoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        mVideoFormat.setInteger(MediaFormat.KEY_BIT_RATE, 2000000 * 10);// 20Mbps
        mVideoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);// 30fps
        mHalfFrameDelta = 1000000 / 60;// half frame gap
        mVideoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);// 1 seconds
        mAudioFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
        mAudioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        mAudioFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, 44100);
        mAudioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
        mAudioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 156000);
        mAudioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
        mIsRecordVideo = true;
        mIsRecordAudio = true;
    }

    public void setVideoIFrameInterval(int seconds) {
        mVideoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, seconds);
    }

    /**
     * Starts the drain thread that every lifecycle step and drain runs on, then moves the state
     * from RELEASED to STOPPED so prepare can be called.
     */
    public void init() {
        mDrainThread = new HandlerThread("DrainThread");
        mDrainThread.start();
        while (!mDrainThread.isAlive()) {
            //waitting for thread run
            Log.i(TAG, "waiting for thread to run");
        }
        mDrainThreadHandler = new Handler(mDrainThread.getLooper());

        mCallbacks = new ArrayList<>();
        mState = STATE_STOPPED;
        mVideoFrameQueue = new ExEncodeQueue(5);
        mAudioFrameQueue = new ExEncodeQueue(10);

    }

    /**
     * Milliseconds a stop keeps waiting for the first frames before it reports
     * STOP_ERROR_WAITTING_FIRST_FRAME_TIME_OUT.
     */
    public void setWaittingStopTime(long waittingStopTime) {
        mWaittingStopTime = waittingStopTime;
    }

    /**
     * Frees any encoders still held, discards all queued drain-thread work, quits and joins that
     * thread, then drops the callbacks; from then on the public lifecycle calls throw. A second
     * call only logs a warning.
     */
    public void release() {
        Log.d(TAG, "release");
        tryReleasePreLoadedCodec();
        if (mState != STATE_RELEASED && null != mDrainThread) {
            mDrainThreadHandler.removeCallbacksAndMessages(null);
            mDrainThread.quitSafely();
            Log.d(TAG, "drain thread quit safely");
            try {
                mDrainThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "drain thread joined");
            mDrainThread = null;
            mDrainThreadHandler = null;
            mCallbacks = null;
            mState = STATE_RELEASED;
        } else {
            Log.w(TAG, "Encoder already released");
        }
    }

    /**
     * Values accepted by setVideoEncoder, each mapped there to a MediaFormat MIME type.
     */
    public final class VideoEncoder {
        public static final int H263 = 1;
        public static final int H264 = 2;
        public static final int MPEG_4_SP = 3;
        public static final int VP8 = 4;
        public static final int VP9 = 5;

    }

    /**
     * Unknown values are logged and leave the MIME unchanged. Only encoders created afterwards use
     * the new type, because _prepare and tryPreLoadCodec reuse an encoder that already exists.
     */
    public void setVideoEncoder(int videoEncoder) {
        String mime;
        switch (videoEncoder) {
            case VideoEncoder.H263:
                mime = MediaFormat.MIMETYPE_VIDEO_H263;
                break;
            case VideoEncoder.H264:
                mime = MediaFormat.MIMETYPE_VIDEO_AVC;
                break;
            case VideoEncoder.MPEG_4_SP:
                mime = MediaFormat.MIMETYPE_VIDEO_MPEG4;
                break;
            case VideoEncoder.VP8:
                mime = MediaFormat.MIMETYPE_VIDEO_VP8;
                break;
            case VideoEncoder.VP9:
                mime = MediaFormat.MIMETYPE_VIDEO_VP9;
                break;
            default:
                Log.w(TAG, "error video encoder");
                return;
        }
        mVideoFormat.setString(MediaFormat.KEY_MIME, mime);
    }


    public final class AudioEncoder {
        public static final int AMR_NB = 1;
        public static final int AMR_WB = 2;
        public static final int AAC = 3;
        public static final int HE_AAC = 4;
        public static final int AAC_ELD = 5;
        public static final int VORBIS = 6;
    }

    /**
     * The three AAC values also set KEY_AAC_PROFILE. AMR and Vorbis leave whatever AAC profile was
     * set before, and unknown values change nothing.
     */
    public void setAudioEncoder(int audioEncoder) {
        String mime;
        switch (audioEncoder) {
            case AudioEncoder.AAC:
                mAudioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                mime = MediaFormat.MIMETYPE_AUDIO_AAC;
                break;
            case AudioEncoder.HE_AAC:
                mAudioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectHE);
                mime = MediaFormat.MIMETYPE_AUDIO_AAC;
                break;
            case AudioEncoder.AAC_ELD:
                mAudioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectELD);
                mime = MediaFormat.MIMETYPE_AUDIO_AAC;
                break;
            case AudioEncoder.AMR_NB:
                mime = MediaFormat.MIMETYPE_AUDIO_AMR_NB;
                break;
            case AudioEncoder.AMR_WB:
                mime = MediaFormat.MIMETYPE_AUDIO_AMR_WB;
                break;
            case AudioEncoder.VORBIS:
                mime = MediaFormat.MIMETYPE_AUDIO_VORBIS;
                break;
            default:
                return;
        }
        mAudioFormat.setString(MediaFormat.KEY_MIME, mime);

    }

    /**
     * Also changes the ring size at the next prepare and every timestamp computed from byte
     * counts.
     */
    public void setAudioBytesPerSample(int bytes) {
        mBytesPerAudioSample = bytes;
    }

    public void setAudioChannels(int numChannels) {
        mAudioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, numChannels);
    }

    public void setAudioEncodingBitRate(int bitRate) {
        mAudioFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
    }

    public void setAudioSamplingRate(int samplingRate) {
        mAudioFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, samplingRate);
    }

    public void setOutputFile(String path) {
        mOutputFilePath = path;
    }

    public String getOutputFilePath() {
        return mOutputFilePath;
    }

    /**
     * Also stores half the frame interval: 24 fps gives 1,000,000 / 24 / 2 = 20,833 µs. A rate of
     * 0 throws ArithmeticException.
     */
    public void setVideoFrameRate(int rate) {
        mVideoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, rate);
        mHalfFrameDelta = 1000000 / rate / 2;
    }

    /**
     * Applied as the muxer's orientation hint in _prepare, so it must be set before prepare.
     */
    public void setVideoRotation(int degree) {
        mRotation = degree;
    }

    public void setVideoEncodingBitRate(int bitRate) {
        mVideoFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
    }

    /**
     * Rounds to the nearest multiple of 16, with a remainder of 8 rounding up: 1080 has remainder
     * 8 and becomes 1088, 1078 has remainder 6 and becomes 1072, and 720 is kept.
     */
    private int toMultipleOf16(int value) {
        int remainder = value % 16;
        if (remainder != 0) {
            if (remainder <= 7) {
                value -= remainder;
            } else {
                value += (16 - remainder);
            }
        }
        return value;
    }

    public void setVideoSize(int width, int height) {
        mVideoFormat.setInteger(MediaFormat.KEY_WIDTH, width);
        mVideoFormat.setInteger(MediaFormat.KEY_HEIGHT, height);
    }

    public void setVideoSizeWithMultiple(int width, int height) {
        mVideoFormat.setInteger(MediaFormat.KEY_WIDTH, toMultipleOf16(width));
        mVideoFormat.setInteger(MediaFormat.KEY_HEIGHT, toMultipleOf16(height));
    }

    /**
     * Reads back the width and height set in the format, including any rounding from
     * setVideoSizeWithMultiple.
     */
    public Size getVideoSize() {
        int width = mVideoFormat.getInteger(MediaFormat.KEY_WIDTH);
        int height = mVideoFormat.getInteger(MediaFormat.KEY_HEIGHT);
        return new Size(width, height);
    }

    /**
     * Read by _prepare and _start, and by releaseEncoder to choose which codecs to stop, so the
     * setting should not change between prepare and the end of a stop.
     */
    public void setRecordVideo(boolean isRecordVideo) {
        mIsRecordVideo = isRecordVideo;
    }

    public void setRecordAudio(boolean isRecordAudio) {
        mIsRecordAudio = isRecordAudio;
    }

    /**
     * Releases any encoder instance held without stopping it; release() calls it so codecs created
     * ahead of time do not outlive the encoder.
     */
    public void tryReleasePreLoadedCodec() {
        if (null != mVideoEncoder) {
            Log.d(TAG, "release preLoaded video encoder");
            mVideoEncoder.release();
            mVideoEncoder = null;
        }
        if (null != mAudioEncoder) {
            Log.d(TAG, "release preLoaded audio encoder");
            mAudioEncoder.release();
            mAudioEncoder = null;
        }
    }

    /**
     * Creates encoders for the current video and audio MIME types so the next _prepare can reuse
     * them. Both are created whatever the track flags say, and an IOException comes back as a
     * RuntimeException.
     */
    public void tryPreLoadCodec() {
        try {
            if (null == mVideoEncoder) {
                String mime = mVideoFormat.getString(MediaFormat.KEY_MIME);
                Log.d(TAG, "preLoad video codec:" + mime);
                mVideoEncoder = MediaCodec.createEncoderByType(mime);
            }
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage());
        }

        try {

            if (null == mAudioEncoder) {
                String mime = mAudioFormat.getString(MediaFormat.KEY_MIME);
                Log.d(TAG, "preLoad audio codec:" + mime);
                mAudioEncoder = MediaCodec.createEncoderByType(mime);
            }

        } catch (IOException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Returns at once; the result comes through onRecordPrepare.
     */
    public void prepare() {
        Log.d(TAG, "prepare");
        if (mState == STATE_RELEASED) {
            throw new RuntimeException("encoder was released");
        }
        mDrainThreadHandler.post(mPrepareRunnable);
    }

    private void _onPrepare(int errorCode) {
        if (null != mCallbacks)
            for (int i = 0; i < mCallbacks.size(); i++) {
                mCallbacks.get(i).onRecordPrepare(errorCode);
            }
    }

    /**
     * Needs state STOPPED. It checks the output path and free space, creates and configures the
     * needed codecs, and creates the muxer and muxer thread. It ends in IDLE, and returns true
     * only when every step succeeded, which prepareAndStart relies on.
     */
    private boolean _prepare() {
        Log.d(TAG, "_prepare");

        if (mState != STATE_STOPPED) {
            Log.d(TAG, "PREPARE_ERROR_PREVIOUS_TASK_NOT_COMPLETED");
            _onPrepare(ErrorCode.PREPARE_ERROR_PREVIOUS_TASK_NOT_COMPLETED);
            return false;
        }

        // Walks up to the nearest existing ancestor, which StatFs then measures. A bare name such
        // as "out.mp4" that does not exist has no parent, so dir becomes null and the path is
        // rejected.
        File dir = new File(mOutputFilePath);
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        if (dir == null) {
            Log.d(TAG, "PREPARE_ERROR_ILLEGAL_OUTPUT_FILE_PATH");
            _onPrepare(ErrorCode.PREPARE_ERROR_ILLEGAL_OUTPUT_FILE_PATH);
            return false;
        }

        // With a 60,000 ms limit and the default bit rates: audio 156,000 / 8 * 60,000 / 1000 =
        // 1,170,000 bytes and video 2,500,000 * 60 = 150,000,000 bytes, so about 203.6 MB must be
        // free with the margin.
        long videoCapacity = calculateVideoCapacity();
        Log.d(TAG, "the output video would at most occupy about " +
                Float.toString((float) videoCapacity / 1024f / 1024f) + " mb");
        StatFs statFs = new StatFs(dir.getPath());


        long availableBytes = statFs.getAvailableBytes();
        Log.d(TAG, "available storage for video out path is " + Long.toString(availableBytes) + " bytes");

        if (videoCapacity + STORAGE_AVALIABLE > availableBytes) {
            Log.d(TAG, "PREPARE_ERROR_STORAGE_NOT_ENOUGH");
            _onPrepare(ErrorCode.PREPARE_ERROR_STORAGE_NOT_ENOUGH);
            return false;
        }


        // An encoder made by tryPreLoadCodec is reused; otherwise one is created for the current
        // MIME type. configure must succeed before createVideoInputSurface is called.
        if (mIsRecordVideo) {
            try {
                Log.d(TAG, "create video encoder");
                if (null == mVideoEncoder) {
                    String mime = mVideoFormat.getString(MediaFormat.KEY_MIME);
                    mVideoEncoder = MediaCodec.createEncoderByType(mime);
                }

            } catch (IOException e) {
                Log.e(TAG, "create video encoder throw exception");
                e.printStackTrace();
                _onPrepare(ErrorCode.ERROR_RUNTIME_EXCEPTION);
                return false;

            }
            Log.d(TAG, "configure video codec");
            try {
                mVideoEncoder.configure(mVideoFormat,
                        null,
                        null,
                        MediaCodec.CONFIGURE_FLAG_ENCODE);
            } catch (IllegalStateException e) {
                Log.e(TAG, "configure video codec throw exception");
                e.printStackTrace();
                _onPrepare(ErrorCode.ERROR_RUNTIME_EXCEPTION);
                return false;
            }
        }
        if (mIsRecordAudio) {
            // The ring holds one second of PCM: 2 * 44,100 * 1 = 88,200 bytes with the defaults.
            // It is reallocated only when that size changes.
            int audioBufferSize = mBytesPerAudioSample
                    * mAudioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                    * mAudioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            if (null == mAudioBuffer || mAudioBuffer.length != audioBufferSize) {
                mAudioBuffer = new byte[audioBufferSize];
                Log.d(TAG, "audio buffer size:" + Integer.toString(audioBufferSize));
            }
            mAudioBufferReadIndex = 0;
            mAudioBufferWriteIndex = 0;

            try {
                Log.d(TAG, "create audio encoder");
                if (null == mAudioEncoder) {
                    String mime = mAudioFormat.getString(MediaFormat.KEY_MIME);
                    mAudioEncoder = MediaCodec.createEncoderByType(mime);
                }

            } catch (IOException e) {
                Log.e(TAG, "create audio encoder throw exception");
                e.printStackTrace();
                _onPrepare(ErrorCode.ERROR_RUNTIME_EXCEPTION);
                return false;
            }
            Log.d(TAG, "configure audio codec");
            try {
                mAudioEncoder.configure(mAudioFormat,
                        null,
                        null,
                        MediaCodec.CONFIGURE_FLAG_ENCODE);
            } catch (IllegalStateException e) {
                Log.e(TAG, "configure video codec throw exception");
                e.printStackTrace();
                _onPrepare(ErrorCode.ERROR_RUNTIME_EXCEPTION);
                return false;

            }
        }

        try {

            Log.d(TAG, "create MediaMuxer:" + mOutputFilePath);
            // Creates the output file at the given path. The orientation hint has to be set before
            // the muxer starts, which happens later in drain.
            mMuxer = new MediaMuxer(mOutputFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            mMuxer.setOrientationHint(mRotation);

        } catch (IOException e) {
            Log.e(TAG, "create MediaMuxer throw exception");
            e.printStackTrace();
            _onPrepare(ErrorCode.ERROR_RUNTIME_EXCEPTION);
            return false;
        }
        // Reaching IDLE marks the encoder as prepared. The muxer thread created here stays alive
        // until releaseEncoder, and its handler is what the frame queues write through.
        mState = STATE_IDLE;
        mMuxerThread = new HandlerThread(MUXER_THREAD_NAME);
        mMuxerThread.start();
        mMuxerThreadHandler = new Handler(mMuxerThread.getLooper());
        _onPrepare(ErrorCode.NONE);
        return true;
    }

    /**
     * Returns at once; _start reports through onRecordStart.
     */
    public void start() {
        Log.d(TAG, "decodeStep");
        if (mState == STATE_RELEASED) {
            throw new RuntimeException("encoder was released");
        }
        mDrainThreadHandler.post(mStartRunnable);
    }

    private void _onStart(int errorCode) {
        Log.d(TAG, "_onStart:" + errorCode);
        if (null != mCallbacks) {
            for (int i = 0; i < mCallbacks.size(); i++) {
                mCallbacks.get(i).onRecordStart(errorCode);
            }
        }
    }

    /**
     * Prepare and start run in a single drain-thread task, so no other queued step can run between
     * them.
     */
    public void prepareAndStart() {
        Log.d(TAG, "prepareAndStart");
        if (mState == STATE_RELEASED) {
            throw new RuntimeException("encoder was released");
        }
        mDrainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean ok = _prepare();
                if (ok) {
                    _start();
                }
                synchronized (mRecordPrepareAndStartLock) {
                    mRecordPrepareAndStarted = true;
                    mRecordPrepareAndStartLock.notify();
                }
            }
        });
    }

    /**
     * Blocks without a timeout until the posted task has run. The flag is cleared before posting
     * so an earlier completion does not count. Calling it on the drain thread would block forever,
     * because the task could never run.
     */
    public void prepareAndStartSync() {
        Log.d(TAG, "prepareAndStart");
        if (mState == STATE_RELEASED) {
            throw new RuntimeException("encoder was released");
        }
        mRecordPrepareAndStarted = false;
        prepareAndStart();
        Log.d(TAG, "wait prepareAndStart done");
        synchronized (mRecordPrepareAndStartLock) {
            while (!mRecordPrepareAndStarted) {
                try {
                    mRecordPrepareAndStartLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d(TAG, "prepareAndStart done");
    }

    /**
     * Needs state IDLE. It clears the per-recording flags, starts the codecs, sets the audio clock
     * to 0, reports onRecordStart, and only then asks the audio source to start. At that point
     * writeAudioData's posts find a running codec.
     */
    private void _start() {
        // When video is recorded, without a video encoder nothing starts and no start callback is
        // sent; audio-only recording needs none.
        if (mIsRecordVideo && null == mVideoEncoder) {
            return;
        }
        Log.d(TAG, "_start");
        if (mState != STATE_IDLE) {

            Log.d(TAG, "START_ERROR_ENCODER_NOT_YET_PREPARED");
            _onStart(ErrorCode.START_ERROR_ENCODER_NOT_YET_PREPARED);
            return;
        }
        mVideoStarted = false;
        // For video-only recording the video start is sent here; with audio as well, the first
        // audio write pass sends it.
        if (!mIsRecordAudio && mIsRecordVideo && null != mVideoCallback) {
            mVideoStarted = true;
            mVideoCallback.onVideoShouldStart();
        }


        mState = STATE_WAITTING_FRAME;
        mFirstAudioFrameWritted = false;
        mFirstVideoFrameWritted = false;
        mIsVideoEndOfStream = false;
        mIsAudioEndOfStream = false;
        mExceedMaxDuration = false;
        if (mIsRecordVideo) {
            mVideoStreamEOS = false;
            mVideoEncoder.start();
        }
        if (mIsRecordAudio) {
            mAudioEncoder.start();
            mAudioStreamEOS = false;
            mAudioTimeStamp = 0;
        }

        mTotalRecordTime = 0;
        mLastWaitTime = -1;
        mTotalWaitTime = 0;
        mNoMoreAudio = false;
        _onStart(ErrorCode.NONE);
        if (mIsRecordAudio) {
            mAudioBufferReadIndex = 0;
            mAudioBufferWriteIndex = 0;
            if (null != mAudioCallback) {
                Log.d(TAG, "onAudioShouldStart");
                mAudioCallback.onAudioShouldStart();
            } else {
                Log.w(TAG, "audio should decodeStep but callback not found");
            }
            mAudioStarted = true;
        }

    }

    /**
     * Posting keeps stop safe to call from the drain thread's own error paths, because _stop then
     * runs after the current task ends.
     */
    public void stop() {
        Log.d(TAG, "stop");
        if (mState == STATE_RELEASED) {
            throw new RuntimeException("encoder was released");
        }
        mDrainThreadHandler.post(mStopRunnable);
    }

    //并不保证停止后不会发送任何回调，所以外部不能在调用之后直接调用releaseEncoder
    public void stopSync(long timeoutMs) {
        Log.d(TAG, "stopSync");
        if (mState == STATE_RELEASED) {
            throw new RuntimeException("encoder was released");
        }
        long startTime = System.currentTimeMillis();
        mRecordStopped = false;
        stop();
        synchronized (mRecordStopLock) {
            while (!mRecordStopped) {
                long nowTime = System.currentTimeMillis();
                if (nowTime - startTime > timeoutMs) {
                    Log.e(TAG, "wait record stopped timeout!");
                    break;
                }
                Log.d(TAG, "wait record stopped lock");
                try {
                    mRecordStopLock.wait(timeoutMs);
                } catch (InterruptedException e) {
                    Log.e(TAG, "wait record stop lock timeout");
                    e.printStackTrace();
                    break;
                }
            }
        }

    }

    /**
     * Waits up to about one second and returns true whether or not the stop finished.
     */
    public boolean stopSync() {
        stopSync(1000);
        return true;
    }

    /**
     * Acts on the current state: waits for the first frame, starts a graceful stop, tears down
     * after an error, ignores a stop already under way, or reports that nothing was started.
     */
    private void _stop() {
        Log.d(TAG, "_stop");



        // Example with mWaittingStopTime 500: the first pass starts the clock at 0 ms and the pass
        // posts again every 100 ms until the total reaches 500 and the stop times out. If the
        // first frames arrive before then, the next retry takes the RECORDING branch.
        if (mState == STATE_WAITTING_FRAME) {

            Log.d(TAG, "waitting for first frame");
            if (mLastWaitTime < 0) {
                mLastWaitTime = System.currentTimeMillis();
            }
            long nowTime = System.currentTimeMillis();
            mTotalWaitTime += (nowTime - mLastWaitTime);

            if (mTotalWaitTime >= mWaittingStopTime) {
                handleStopTimeout();
                return;
            } else {
                mLastWaitTime = nowTime;
                mDrainThreadHandler.postDelayed(mStopRunnable, mRetryStopDelay);
            }

        } else if (mState == STATE_RECORDING) {
            if (mVideoStarted && null != mVideoCallback) {
                mVideoCallback.onVideoShouldStop();
            }
            mState = STATE_STOPPING;
            // Setting the flag under the lock stops the writer from moving the write index any
            // further; the final write pass then drains the ring and queues EOS.
            if (mIsRecordAudio) {
                synchronized (mNoMoreAudioLock) {
                    mNoMoreAudio = true;
                    mDrainThreadHandler.removeCallbacks(mWriteAudioToCodecRunnable);
                    mDrainThreadHandler.post(mWriteAudioToCodecRunnable);
                }
            }
            // drain keeps polling while STOPPING, so this call returns only when the video encoder
            // emits end of stream or an error stops the drain. The audio final pass runs after it,
            // and the audio drain calls done() if video has already ended.
            if (mIsRecordVideo) {
                if (null != mVideoEncoder) {//防止外部已经调用了release
                    mVideoEncoder.signalEndOfInputStream();
                }
                drain(TYPE_VIDEO);
                mVideoStreamEOS = true;
            }

        } else if (mState == STATE_ERROR) {
            // Pending reposts are discarded before teardown, so none of them touches the released
            // codecs.
            Log.d(TAG, "STOP_ERROR_RUNTIME_EXCEPTION");
            if (mVideoStarted && null != mVideoCallback) {
                mVideoCallback.onVideoShouldStop();
            }
            mDrainThreadHandler.removeCallbacksAndMessages(null);
            releaseEncoder();
            _onStop(ErrorCode.ERROR_RUNTIME_EXCEPTION);
        } else if (mState == STATE_STOPPING) {
            // A stop is already under way; done() reports it once the streams end.
        } else {
            Log.d(TAG, "STOP_ERROR_RECORD_NOT_YET_START");
            // Prepared but not started: the codecs, muxer and muxer thread go back to STOPPED so
            // the next prepare can run.
            if (mState == STATE_IDLE) {
                releaseEncoder();
            }
            _onStop(ErrorCode.STOP_ERROR_RECORD_NOT_YET_START);
        }
        Log.d(TAG, "end _stop");
    }

    /**
     * Sends the audio stop once, then onRecordStop, then wakes stopSync. With preloading enabled
     * it creates the next encoders at the end, on this same thread.
     */
    private void _onStop(int errorCode) {
        Log.d(TAG, "_onStop:" + errorCode);
        if (mAudioStarted) {
            if (null != mAudioCallback) {
                Log.d(TAG, "onAudioShouldStop");
                mAudioCallback.onAudioShouldStop();
            } else {
                Log.d(TAG, "audio should stop but callback not found");
            }
            mAudioStarted = false;
        }
        if (null != mCallbacks) {
            for (int i = 0; i < mCallbacks.size(); i++) {
                mCallbacks.get(i).onRecordStop(errorCode);
            }
        }

        synchronized (mRecordStopLock) {
            mRecordStopped = true;
            mRecordStopLock.notify();
            Log.d(TAG, "notify record stopped lock");
        }

        if (mEnablePreLoadCodec) {
            tryPreLoadCodec();
        }
    }

    /**
     * Marking both input streams as ended makes queued write passes and video drains return early
     * before releaseEncoder frees the codecs.
     */
    private void handleStopTimeout() {
        Log.d(TAG, "handle timeout");
        if (mVideoStarted && null != mVideoCallback) {
            mVideoCallback.onVideoShouldStop();
        }
        mVideoStreamEOS = true;
        mAudioStreamEOS = true;

        Log.d(TAG, "sleep 10 milliseconds");
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "unsleep");
        releaseEncoder();
        Log.d(TAG, "STOP_ERROR_WAITTING_FIRST_FRAME_TIME_OUT");
        _onStop(ErrorCode.STOP_ERROR_WAITTING_FIRST_FRAME_TIME_OUT);
    }

    /**
     * Only valid after prepare has configured the video encoder and before start. Any earlier
     * surface is released first, and the method returns null when there is no encoder or creation
     * fails. A failure also moves the state to ERROR and posts a stop.
     */
    public Surface createVideoInputSurface() {
        if (null != mVideoInputSurface) {
            mVideoInputSurface.release();
            mVideoInputSurface = null;
        }

        if (null != mVideoEncoder) {
            try {
                mVideoInputSurface = mVideoEncoder.createInputSurface();
            } catch (IllegalStateException e) {
                mState = STATE_ERROR;
                stop();
            }
        }
        return mVideoInputSurface;
    }

    private long calculateTimeStamp(int dataSize) {
        return calculateTimeStamp(dataSize,
                mBytesPerAudioSample,
                mAudioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                mAudioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
    }

    /**
     * Duration in microseconds of dataSize PCM bytes. The long literal keeps 1,000,000 * dataSize
     * from overflowing int. Example: 88,200 bytes of 16-bit mono at 44,100 Hz gives 1,000,000 µs.
     */
    public static long calculateTimeStamp(int dataSize, int bytesPerAudioSample,
                                          int audioSampleRate, int audioSampleChannel) {
        return 1000000L * dataSize / bytesPerAudioSample / audioSampleRate / audioSampleChannel;
    }

    /**
     * Producer side of the ring buffer, run on the caller's thread. Data is ignored unless audio
     * has started. It waits up to 2 s for more free bytes than size, copies the data in with
     * wrap-around, then publishes it by moving the write index and posting a write pass.
     */
    public void writeAudioData(byte[] data, int size) {
        if (!mAudioStarted) {
            return;
        }
        // A chunk of at least the ring's length can never fit, because one byte always stays free.
        // Such a chunk waits out the 2 s limit and is then dropped.
        if (size > mAudioBuffer.length) {
            Log.w(TAG, "single buffer too large to queue in audio buffer");
        }

        //循环等待并复制
        synchronized (mAudioBufferLock) {
            long enterTime = System.currentTimeMillis();
            while (true) {
                long nowTime = System.currentTimeMillis();
                long deltaTime = nowTime - enterTime;
                if (deltaTime > MAX_WRITE_AUDIO_WAIT_TIME) {
                    Log.w(TAG, "may discard some audio buffer");
                    return;
                }

                int leftSize;
                // Free space keeps one byte unused. Write 1,000 and read 200 in 88,200 gives 200 +
                // 88,200 - 1,000 - 1 = 87,399. Write 100 and read 500 gives 400, and the strict
                // test then allows at most 399 bytes.
                if (mAudioBufferWriteIndex >= mAudioBufferReadIndex) {
                    leftSize = mAudioBufferReadIndex + mAudioBuffer.length - mAudioBufferWriteIndex - 1;
                } else {
                    leftSize = mAudioBufferReadIndex - mAudioBufferWriteIndex;
                }

                if (leftSize > size) {
                    break;
                } else {
                    Log.w(TAG, "audio buffer full,wait");
                    try {
                        mAudioBufferLock.wait(MAX_WRITE_AUDIO_WAIT_TIME);
                    } catch (InterruptedException e) {
                        Log.e(TAG, "watting for audio buffer lock interrupted");
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }
        int firstRemainLen = 0;
        int secondRemainLen = 0;
        // Wrap example: length 88,200, write at 88,000 and 500 bytes gives 200 bytes at the tail
        // and 300 at index 0.
        if (mAudioBufferWriteIndex + size <= mAudioBuffer.length) {
            //没有环绕
            firstRemainLen = size;
        } else {
            //发生环绕
            firstRemainLen = mAudioBuffer.length - mAudioBufferWriteIndex;
            secondRemainLen = size - firstRemainLen;
        }

        if (firstRemainLen != 0)
            System.arraycopy(data, 0, mAudioBuffer, mAudioBufferWriteIndex, firstRemainLen);
        if (secondRemainLen != 0)
            System.arraycopy(data, firstRemainLen, mAudioBuffer, 0, secondRemainLen);
        // The bytes were copied before the write index moved, so the drain thread cannot read them
        // early. Once stopping has begun the index is left alone and the chunk is discarded.
        synchronized (mNoMoreAudioLock) {
            if (!mNoMoreAudio && null != mDrainThreadHandler) {
                mAudioBufferWriteIndex = (mAudioBufferWriteIndex + size) % mAudioBuffer.length;
                mDrainThreadHandler.removeCallbacks(mWriteAudioToCodecRunnable);
                mDrainThreadHandler.post(mWriteAudioToCodecRunnable);
            } else {
                return;
            }
        }

        // In this mode progress counts the duration of bytes accepted here, so callbacks run on
        // the caller's thread.
        if (mProgressMode == PROGRESS_WHEN_DATA_RECEIVED) {
            long tick = calculateTimeStamp(size);
            mTotalRecordTime += tick;
            _progress();
        }
    }

    /**
     * Only ENCODED and RECEIVED are accepted; any other value throws.
     */
    public void setProgressMode(int mode) {
        if (mode != PROGRESS_WHEN_DATA_ENCODED && mode != PROGRESS_WHEN_DATA_RECEIVED) {
            throw new RuntimeException("invalid progress mode");
        }
        mProgressMode = mode;

    }

    /**
     * Reports progress, then compares it in microseconds with the limit; the default is 3,600,000
     * ms * 1000 = 3,600,000,000 µs. Once over, the flag blocks further reports, stop is posted,
     * and done() reports STOP_ERROR_EXCEED_MAXIMUM_DURATION. _start clears the flag.
     */
    private void _progress() {
        if (mExceedMaxDuration) {
            return;
        }

        if (null != mCallbacks) {
            for (int i = 0; i < mCallbacks.size(); i++) {
                mCallbacks.get(i).onRecordProgress(mTotalRecordTime);
            }
        }
        long maxTime = mMaxDuration > 0 ? mMaxDuration : MAX_DURATION;
        if (mTotalRecordTime > maxTime * 1000) {//convert ms to us

            Log.d(TAG, "exceed max duration");
            mExceedMaxDuration = true;
            stop();
        }
    }

    private void _onVideoFileAvailable() {
        Log.d(TAG, "_onVideoFileAvailable");
        if (null != mCallbacks) {
            for (int i = 0; i < mCallbacks.size(); i++) {
                mCallbacks.get(i).onVideoFileAvailable();
            }
        }
    }

    /**
     * Called by the video source when a frame is on its way. The drain jumps to the front of the
     * queue and replaces any pending one. For video-only recording, stamp becomes the progress
     * value, in the same microseconds _progress compares against.
     */
    public void videoAvailableSoon(long stamp) {
        mDrainThreadHandler.removeCallbacks(mDrainVideoRunnable);
        mDrainThreadHandler.postAtFrontOfQueue(mDrainVideoRunnable);
        if (!mIsRecordAudio) {
            mTotalRecordTime = stamp;
            _progress();
        }
    }

    /**
     * Posted to the back, so it runs after the current audio write pass has queued its buffer.
     */
    private void audioAvailableSoon() {
        mDrainThreadHandler.removeCallbacks(mDrainAudioRunnable);
        mDrainThreadHandler.post(mDrainAudioRunnable);
    }

    /**
     * Stops and releases each recorded track's codec; a failed stop is logged and release still
     * happens. It then frees the input surface, shuts the muxer thread, stops and releases the
     * muxer, resets readiness and pts tracking, and returns to STOPPED. It expects the muxer
     * thread made by _prepare.
     */
    private void releaseEncoder() {
        Log.d(TAG, "releaseEncoder");
        if (mIsRecordVideo) {
            if (null != mVideoEncoder) {
                try {
                    Log.d(TAG, "stop video encoder");
                    mVideoEncoder.stop();
                } catch (IllegalStateException e) {
                    Log.e(TAG, "stop video encoder throw exception");
                    e.printStackTrace();
                }
                if (null != mVideoEncoder) {
                    Log.d(TAG, "release video encoder");
                    mVideoEncoder.release();
                    mVideoEncoder = null;
                }
            }
            if (null != mVideoInputSurface) {
                mVideoInputSurface.release();
                mVideoInputSurface = null;
            }
        }
        if (mIsRecordAudio) {
            if (null != mAudioEncoder) {
                try {
                    Log.d(TAG, "stop audio encoder");
                    mAudioEncoder.stop();
                } catch (IllegalStateException e) {
                    Log.e(TAG, "stop audio encoder throw exception");
                    e.printStackTrace();
                }
                if (null != mAudioEncoder) {
                    Log.d(TAG, "release audio encoder");
                    mAudioEncoder.release();
                    mAudioEncoder = null;

                }
            }
        }

        Log.d(TAG, "join muxer thread");
        // quitSafely lets muxer writes already queued finish before the looper exits. The join is
        // bounded at 100 ms, and the muxer is stopped only after it.
        mMuxerThread.quitSafely();

        try {
            //加超时,这种情况是编码线程结束得快于写入编码器线程
            mMuxerThread.join(100);
        } catch (InterruptedException e) {
            Log.e(TAG, "join muxer thread timeout");
            e.printStackTrace();
        }
        mMuxerThread = null;
        Log.d(TAG, "muxer thread joined");
        if (null != mMuxer) {
            try {
                mMuxer.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "stop muxer throw exception");
                e.printStackTrace();
            }

            try {
                mMuxer.release();
            } catch (IllegalStateException e) {
                Log.d(TAG, "release muxer throw exception");
                e.printStackTrace();
            }
            mMuxer = null;
        }
        mIsAudioReady = false;
        mIsVideoReady = false;
        mIsMuxerStarted = false;
        mLastAudioPts = -1;
        mLastVideoPts = -1;
        mState = STATE_STOPPED;
    }

    private void done() {
        Log.d(TAG, "done");
        // Clears every pending drain-thread task, reposts included, before the codecs go away.
        mDrainThreadHandler.removeCallbacksAndMessages(null);
        releaseEncoder();
        if (mExceedMaxDuration) {
            _onStop(ErrorCode.STOP_ERROR_EXCEED_MAXIMUM_DURATION);
        } else {
            _onStop(ErrorCode.NONE);
        }
    }

    // max duration in milliseconds
    public void setMaxDuration(long max) {
        mMaxDuration = max;
    }

    /**
     * Bytes per track are bitRate / 8 * ms / 1000. With mMaxDuration left at -1 the default rates
     * give -19 and -2,500, a negative total, so the storage check then rests on the 50 MB margin
     * alone.
     */
    public long calculateVideoCapacity() {
        long totalSize = 0;
        if (mIsRecordAudio) {
            int audioBitRate = mAudioFormat.getInteger(MediaFormat.KEY_BIT_RATE);
            long audioSize = audioBitRate / 8 * mMaxDuration / 1000;
            totalSize += audioSize;
        }
        if (mIsRecordVideo) {
            int videoBitRate = mVideoFormat.getInteger(MediaFormat.KEY_BIT_RATE);
            long videoSize = videoBitRate / 8 * mMaxDuration / 1000;
            totalSize += videoSize;
        }
        return totalSize;

    }

    /**
     * Pulls all ready output from one codec. A format change adds the track and, once every
     * recorded track is ready, starts the muxer. Samples go to the frame queues, and the state
     * becomes RECORDING once every track has its first frame. At end of stream it finishes the
     * recording. With no output it returns at once, except while stopping, when it keeps polling.
     */
    private void drain(int type) {

        if (!isRecording()) {
            Log.d(TAG, "not in recording state:" + mState);
            return;
        }

        boolean isOutputDone = false;
        MediaCodec mediaCodec;
        if (type == TYPE_AUDIO && mIsRecordAudio) {
            // The audio track is known but the muxer waits for video, so output stays in the codec
            // until video's format change starts the muxer and drains audio.
            if (mIsAudioReady && !mIsMuxerStarted) {
                return;
            }
            mediaCodec = mAudioEncoder;
        } else if (type == TYPE_VIDEO && mIsRecordVideo) {// video
            // Once _stop has finished the video stream, later posted video drains do nothing.
            if (mVideoStreamEOS) {
                return;
            }
            mediaCodec = mVideoEncoder;
            if (mIsVideoReady && !mIsMuxerStarted) {
                // muxer is started when both audio and video are ready, so return if it is not yet started.
                return;
            }
        } else {
            // Reached when the type is not a recorded track, for example a video drain while only
            // audio is recorded.
            throw new RuntimeException("error buffer type:" + Integer.toString(type));
        }

        ByteBuffer[] encoderOutputBuffers;
        try {
            encoderOutputBuffers = mediaCodec.getOutputBuffers();
        } catch (IllegalStateException e) {
            Log.e(TAG, "getOutputBuffers throw exception");
            e.printStackTrace();
            mState = STATE_ERROR;
            stop();
            return;
        }
        while (true) {
            MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
            int encoderStatus;
            try {
                encoderStatus = mediaCodec.dequeueOutputBuffer(mBufferInfo, 0);
            } catch (IllegalStateException e) {
                Log.e(TAG, "dequeueOutputBuffer throw exception");
                e.printStackTrace();
                mState = STATE_ERROR;
                stop();
                return;
            }

            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // while stopping, keep polling until the end of stream arrives
                if (type == TYPE_VIDEO) {
                    if (mState != STATE_STOPPING) {
                        break;
                    }
                } else {
                    if (!mAudioStreamEOS) {
                        break;
                    }
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // Older codecs can swap their output buffer array; the new array is used for later
                // indices.
                encoderOutputBuffers = mediaCodec.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // should happen before receiving buffers, and should only happen once
                MediaFormat newFormat = mediaCodec.getOutputFormat();
                // One track is added per codec format change, and its index also goes to that
                // track's frame queue.
                int trackIndex = mMuxer.addTrack(newFormat);
                // Whichever track reports its format second starts the muxer and drains the other
                // at once, since that one's output was held back by the early return above.
                if (type == TYPE_AUDIO) {
                    mIsAudioReady = true;
                    mAudioTrackIndex = trackIndex;
                    mAudioFrameQueue.setTrackIndex(mAudioTrackIndex);
                    // now that we have the Magic Goodies, start the muxer
                    if (!mIsVideoReady && mIsRecordVideo) {
                        break;
                    }
                    Log.d(TAG, "decodeStep muxer");
                    mMuxer.start();
                    mIsMuxerStarted = true;
                    if (mIsRecordVideo) {
                        drain(TYPE_VIDEO);
                    }

                } else {
                    mVideoTrackIndex = trackIndex;
                    mVideoFrameQueue.setTrackIndex(mVideoTrackIndex);
                    mIsVideoReady = true;
                    if (!mIsAudioReady && mIsRecordAudio) {
                        break;
                    }
                    Log.d(TAG, "decodeStep muxer");
                    mMuxer.start();
                    mIsMuxerStarted = true;
                    if (mIsRecordAudio) {
                        drain(TYPE_AUDIO);
                    }
                }
            } else if (encoderStatus < 0) {
                Log.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
            } else {
                ByteBuffer encoderOutputBuffer = encoderOutputBuffers[encoderStatus];
                if (null == encoderOutputBuffer) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                }
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {

                    // The codec config data was pulled out and fed to the muxer when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                    mBufferInfo.size = 0;
                }
                // Zero-size buffers, such as codec config or the empty audio EOS buffer, are not
                // written, but their flags are still checked below.
                if (mBufferInfo.size != 0) {
                    // adjust the ByteBuffer values to match BufferInfo (not needed?)
                    ((Buffer) encoderOutputBuffer).position(mBufferInfo.offset);
                    ((Buffer) encoderOutputBuffer).limit(mBufferInfo.offset + mBufferInfo.size);
                    int trackIndex = type == TYPE_VIDEO ? mVideoTrackIndex : mAudioTrackIndex;
                    boolean writable = true;
                    if (type == TYPE_AUDIO) {
                        // Audio whose pts does not increase is dropped. Video is restamped
                        // instead: last 1,000,000 and new 990,000 at 30 fps gives 1,016,666, which
                        // also becomes the new last value.
                        if (mBufferInfo.presentationTimeUs > mLastAudioPts) {
                            mLastAudioPts = mBufferInfo.presentationTimeUs;
                        } else {
                            writable = false;
                            Log.w(TAG, "wrong audio time stamp");
                        }
                    } else {
                        if (mBufferInfo.presentationTimeUs > mLastVideoPts) {
                            mLastVideoPts = mBufferInfo.presentationTimeUs;

                        } else {
                            mLastVideoPts += mHalfFrameDelta;
                            Log.w(TAG, "wrong video time stamp");
                            mBufferInfo.presentationTimeUs = mLastVideoPts;

                        }
                    }
                    if (writable) {
                        if (type == TYPE_VIDEO) {
                            // The state becomes RECORDING, and onVideoFileAvailable is sent once,
                            // only when every recorded track has written its first frame.
                            mVideoFrameQueue.cacheFrame(encoderOutputBuffer, mBufferInfo);
                            mVideoFrameQueue.writeSampleData(mMuxer, mMuxerThreadHandler);
                            if (!mFirstVideoFrameWritted) {
                                Log.d(TAG, "first video frame writted");
                                mFirstVideoFrameWritted = true;
                                if (mFirstAudioFrameWritted || !mIsRecordAudio) {
                                    mState = STATE_RECORDING;
                                    _onVideoFileAvailable();
                                }
                            }
                        } else {

                            // In ENCODED mode progress follows the encoded audio pts, and it is
                            // reported only after the first video frame has been written.
                            if (mProgressMode == PROGRESS_WHEN_DATA_ENCODED) {
                                mTotalRecordTime = mBufferInfo.presentationTimeUs;
                                if (mFirstVideoFrameWritted) {
                                    _progress();
                                }
                            }
                            mAudioFrameQueue.cacheFrame(encoderOutputBuffer, mBufferInfo);
                            mAudioFrameQueue.writeSampleData(mMuxer, mMuxerThreadHandler);


                            if (!mFirstAudioFrameWritted) {
                                Log.d(TAG, "first audio frame writted");
                                mFirstAudioFrameWritted = true;
                                if (mFirstVideoFrameWritted || !mIsRecordVideo) {
                                    mState = STATE_RECORDING;
                                    _onVideoFileAvailable();
                                }
                            }
                        }
                    }
                }
                // The buffer goes back to the codec after being handed to the queue. EOS is
                // checked afterwards, so a zero-size final buffer still ends the stream.
                mediaCodec.releaseOutputBuffer(encoderStatus, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    isOutputDone = true;
                }
            }
            // Records end of stream for this track and cancels its pending drains. done() runs
            // once the other track has also ended or is not recorded.
            if (isOutputDone) {
                if (mState != STATE_STOPPING) {
                    Log.w(TAG, "reached end of stream unexpectedly");
                }
                if (type == TYPE_VIDEO) {
                    Log.d(TAG, "video stream finished");
                    mIsVideoEndOfStream = true;
                    mDrainThreadHandler.removeCallbacks(mDrainVideoRunnable);
                    if (mIsAudioEndOfStream || !mIsRecordAudio) {
                        done();
                    }
                } else {
                    Log.d(TAG, "audio stream finished");
                    mIsAudioEndOfStream = true;
                    mDrainThreadHandler.removeCallbacks(mDrainAudioRunnable);
                    if (mIsVideoEndOfStream || !mIsRecordVideo) {
                        done();
                    }
                }
                Log.d(TAG, "break due to eof");
                break;
            }
        }
    }

    /**
     * When enabled, each _onStop creates the next encoders right away, so the next _prepare skips
     * creating them; release() frees them.
     */
    public void setEnablePreLoadCodec(boolean enable) {
        mEnablePreLoadCodec = enable;
    }
}
