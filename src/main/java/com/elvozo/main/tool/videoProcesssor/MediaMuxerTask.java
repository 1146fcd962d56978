/*
 * Writes encoded audio and video samples into an MP4 file through MediaMuxer. Tracks are added
 * with addTrack; start then begins the muxer once every enabled track is present and runs a thread
 * that drains a 30-entry queue fed by addMeidiaData, skipping out-of-order samples, filling long
 * audio gaps by rewriting the previous audio packet and reporting progress. stop only clears a
 * flag; the thread then writes what is still queued, stops and releases the muxer and calls
 * onStop.
 */
package com.elvozo.main.tool.videoProcesssor;

import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import com.elvozo.main.tool.log.JDLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class MediaMuxerTask {

    private MediaMuxer mMuxer;
    private final String TAG = "MediaMuxerTask";
    private LinkedBlockingQueue<HardMediaData> mMediaCache;
    public boolean isNeedMuxVideo = true;
    public boolean isNeedMuxAudio = true;
    private int mVideoTrack = -1;
    private int mAudioTrack = -1;
    private volatile boolean mStarted = false;

    OnMediaMuxerListener mListener;

    /**
     * If MediaMuxer cannot open the path, mMuxer stays null and the queue is not created, since
     * the queue is built after the muxer inside the same try.
     */
    public MediaMuxerTask(String path) {

        try {
            if (mMuxer == null) {
                mMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            }

            mMediaCache = new LinkedBlockingQueue<>(30);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The MIME prefix picks which field the muxer's track index goes into; any other MIME adds
     * nothing and returns -1. A second track of the same kind replaces the stored index.
     */
    public int addTrack(MediaFormat format) {
        if (mMuxer == null) {
            return -1;
        }
        int track = -1;

        String mime = format.getString(MediaFormat.KEY_MIME);
        if (mime.startsWith("video")) {
            mVideoTrack = mMuxer.addTrack(format);
            track = mVideoTrack;
        } else if (mime.startsWith("audio")) {
            mAudioTrack = mMuxer.addTrack(format);
            track = mAudioTrack;
        }

        return track;
    }

    public synchronized void start() {
        if (!mStarted) {
            // Only the call that finds every track added starts the muxer; an earlier call does
            // nothing, so the call after the last addTrack still starts it.
            if (mMuxer != null && hasAddAllTrack()) {
                mStarted = true;
                JDLog.log("ygrAddTrack mMediaMuxerTask.start1 !!!" + mStarted);
                mMuxer.start();
                JDLog.log("ygrAddTrack mMediaMuxerTask.start2 !!!");
                if (mListener != null) {
                    mListener.onStart();
                }

                // The mux loop runs on its own thread until stop() clears mStarted and the queued
                // samples are written, and then stops and releases the muxer.
                new Thread(mMuxTask).start();
            }
        }
    }

    /**
     * Starts the muxer directly, without the track check, the mStarted flag or the mux thread.
     */
    public void startMux() {
        if (mMuxer != null) {
            mMuxer.start();
        }
    }

    /**
     * offer does not block: when 30 samples are already queued it returns false and this sample is
     * dropped.
     */
    public void addMeidiaData(HardMediaData buffer) {
        mMediaCache.offer(buffer);
    }

    /**
     * Returns at once; samples added after this are still written if they arrive before the queue
     * runs empty.
     */
    public void stop() {
        mStarted = false;
    }

    //定义缓存的音频长度 和 视频长度进行比较
    private long audioGap = 22993;
    private long mLastTimeStamp = -1;
    private int lastTrackIndex = -1;
    private volatile boolean mIsAudioEmpty = false;
    private HardMediaData lastAudioData;
    private Runnable mMuxTask = new Runnable() {
        @Override
        public void run() {

            while (mStarted || !mMediaCache.isEmpty()) {
                try {
                    // The 50 ms timeout lets the loop recheck mStarted even when no data arrives.
                    HardMediaData data = mMediaCache.poll(50, TimeUnit.MILLISECONDS);

                    if (data != null) {
                        // A sample whose time is not above mLastTimeStamp is not written, but
                        // still updates the track bookkeeping below.
                        if (data != null && data.info.presentationTimeUs > mLastTimeStamp) {

                            // Only samples tagged with track index 1 go through gap filling; every
                            // other track is written as it comes.
                            if (data.trackIndex == 1) {//音频
                                //判断是否可以匹配
                                // The gap is measured from the last audio sample; mLastTimeStamp
                                // restarts at -1 whenever a video sample comes in between.
                                mIsAudioEmpty = lastAudioData != null && isAudioEmpty(lastAudioData.info.presentationTimeUs, data.info.presentationTimeUs);
                                if (!mIsAudioEmpty) {
                                    lastAudioData = data;
                                }
                                // Worked example: previous audio at 0 and new audio at 120000 give
                                // a gap above 102993, so fillers are written at 22993, 45986,
                                // 68979, 91972 and 114965 before the new sample.
                                if (mIsAudioEmpty) {
                                    if (lastAudioData != null) {
                                        if (lastAudioData != null && lastAudioData.info != null) {
                                            // t keeps the previous audio time; the header is built
                                            // from that packet's payload, and its info.size stays
                                            // the payload size.
                                            long t = lastAudioData.info.presentationTimeUs;
                                            //添加一个adts头
                                            lastAudioData.buffer = addADTStoPacket();
                                            // An MP4 sample carries no ADTS header: the filler is the
                                            // payload behind the 7 header bytes.
                                            lastAudioData.info.offset = 7;
                                            // The last filler stays before the new sample's time.
                                            while (t + audioGap < data.info.presentationTimeUs) {
                                                t += audioGap;
                                                lastAudioData.info.presentationTimeUs = t;
                                                Log.d("ygrMediaMuxerTask2 ", " " + t + " " + data.trackIndex);
                                                // Each filler reuses the same buffer and BufferInfo,
                                                // with only the time changed.
                                                mMuxer.writeSampleData(lastAudioData.trackIndex, lastAudioData.buffer, lastAudioData.info);
                                                if (mListener != null) {
                                                    mListener.onProgress(data.trackIndex, lastAudioData.info.presentationTimeUs);
                                                }
                                            }
                                            // mIsAudioEmpty is cleared only when a listener is
                                            // set; without one, isAudioEmpty() keeps returning
                                            // true until the next audio sample.
                                            if (mListener != null) {
                                                mIsAudioEmpty = false;
                                                mListener.onAudioNotify();
                                                mIsAudioEmpty = false;
                                            }
                                        }
                                        mMuxer.writeSampleData(data.trackIndex, data.buffer, data.info);
                                        lastAudioData = data;


                                    }

                                } else {
                                    mMuxer.writeSampleData(data.trackIndex, data.buffer, data.info);
                                }
                            } else {
                                mMuxer.writeSampleData(data.trackIndex, data.buffer, data.info);
                            }
                            if (mListener != null) {
                                mListener.onProgress(data.trackIndex, data.info.presentationTimeUs);
                            }
                        }
                        // Consecutive samples of one track must have rising times; the first
                        // sample after a switch always passes.
                        if (data.trackIndex != lastTrackIndex) {
                            lastTrackIndex = data.trackIndex;
                            mLastTimeStamp = -1;
                        } else {
                            mLastTimeStamp = data.info.presentationTimeUs;
                        }

                    }


                } catch (InterruptedException e) {
                    // An interrupt ends the loop early; samples still queued are then discarded by
                    // the clear below.
                    e.printStackTrace();
                    break;
                }
            }

            try {
                // If stop throws IllegalStateException, release is skipped; either way the muxer
                // is dropped and onStop runs.
                mMuxer.stop();
                JDLog.log("MediaMuxerTask", "muxer stoped success");
                mMuxer.release();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
                JDLog.log("stop muxer failed!!!");
            }
            mMuxer = null;
            mMediaCache.clear();
            if (mListener != null) {
                mListener.onStop();
            }
        }
    };

    /**
     * 判断是否存在空白的音频
     */
    private boolean isAudioEmpty(long lastAudioTimestamp, long audioTimestamp) {
        long gap = audioTimestamp - lastAudioTimestamp;
        JDLog.log("isAudioEmpty gap = " + gap);
        // Strictly greater: a gap of exactly 102993 is not treated as empty, 102994 is.
        if (gap > 102993) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isAudioEmpty() {
        return mIsAudioEmpty;
    }

    /**
     * Builds a 7-byte ADTS header (AAC LC, sampling index 4, 2 channels) in front of lastAudioData's
     * payload, so the length is size + 7.
     */
    public ByteBuffer addADTStoPacket() {
        // Requires lastAudioData to be set. For a 300-byte payload, packetLen is 307 and bytes 3
        // to 5 come out as 0x80, 0x26 and 0x7F.
        int packetLen = lastAudioData.info.size;
        int profile = 2;
        int freqIdx = 4;
        int chanCfg = 2;
        packetLen += 7;
        lastAudioData.buffer.position(lastAudioData.info.offset);
        lastAudioData.buffer.limit(lastAudioData.info.offset + lastAudioData.info.size);
        byte[] chunkAudio = new byte[packetLen];
        chunkAudio[0] = (byte) 0xFF;
        chunkAudio[1] = (byte) 0xF9;
        chunkAudio[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
        chunkAudio[3] = (byte) (((chanCfg & 3) << 6) + (packetLen >> 11));
        chunkAudio[4] = (byte) ((packetLen & 0x7FF) >> 3);
        chunkAudio[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        chunkAudio[6] = (byte) 0xFC;
        lastAudioData.buffer.get(chunkAudio, 7, packetLen - 7);
        // The source position is restored to the payload start, but its limit stays at offset +
        // size.
        lastAudioData.buffer.position(lastAudioData.info.offset);
        ByteBuffer packet = ByteBuffer.allocateDirect(packetLen);
        packet.clear();
        packet.limit();
        packet.put(chunkAudio);
        return packet;
    }

    private boolean hasAddAllTrack() {
        if (isNeedMuxVideo && !isNeedMuxAudio) {
            return mVideoTrack != -1;
        } else if (!isNeedMuxVideo && isNeedMuxAudio) {
            return mAudioTrack != -1;
        } else {
            return mVideoTrack != -1 && mAudioTrack != -1;
        }
    }

    /**
     * Read by start(), so set it before start is called.
     */
    public void enableMuxVideo(boolean muxVideo) {
        isNeedMuxVideo = muxVideo;
    }

    public void enableMuxAudio(boolean muxAudio) {
        isNeedMuxAudio = muxAudio;
    }

    public void setOnMediaMuxerListener(OnMediaMuxerListener listener) {
        mListener = listener;
    }

    /**
     * onStart runs on the thread that calls start(); onProgress, onAudioNotify and onStop run on
     * the mux thread.
     */
    public interface OnMediaMuxerListener {
        void onStart();

        void onProgress(int TrackIndex, float pts);

        void onStop();

        void onAudioNotify();
    }
}
