/*
 * Records microphone audio to an AAC file across three threads. The recorder callback copies each
 * PCM chunk into a queue, a dedicated encode thread feeds the queue to a MediaCodec AAC encoder,
 * and encoded frames go to a MediaMuxerTask that has no video track. The volatile mRecording flag
 * is the handshake between them: start sets it before the microphone starts, and stop clears it.
 * The encode thread then feeds the chunks already queued, sends end-of-stream and tears down the
 * encoder and muxer. Before a new session, start waits for the previous encode thread, so the
 * encoder and muxer fields serve one session at a time.
 */
package com.elvozo.main.tool.videoProcesssor;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.elvozo.main.tool.log.JDLog;
import com.elvozo.main.tool.media.ExAudioBase;
import com.elvozo.main.tool.media.ExAudioRecorder;
import com.elvozo.main.tool.media.ExMediaEncoder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 配音录制：麦克风 PCM -> AAC 编码 -> MediaMuxerTask（只有音轨）写到 outPath。
 * 监听器的 onStart 在写文件开始时、onProgress 随每个音频帧、onStop 在文件关闭后回调；stop 之后可以再次 start。
 */
public class SoundRecorder {
    private static final String TAG = "SoundRecorder";
    /**
     * The AAC target bit rate is 128 kbit/s.
     */
    private static final int BIT_RATE = 128000;

    private final String mOutPath;
    /**
     * Stereo by default. start reads this for both the encoder format and the recorder, so
     * setChannelCount must be called before start.
     */
    private int mChannelCount = 2;
    private final int mSampleRate = ExAudioBase.DEFAULT_SAMPLE_RATE;
    private MediaMuxerTask.OnMediaMuxerListener mListener;

    private final ExAudioRecorder mAudioRecorder = new ExAudioRecorder();
    private final LinkedBlockingQueue<byte[]> mPcmQueue = new LinkedBlockingQueue<>();
    private MediaCodec mEncoder;
    private MediaMuxerTask mMuxerTask;
    private Thread mEncodeThread;
    private volatile boolean mRecording = false;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    /**
     * The muxer track index, set when the encoder reports its output format; it is -1 until then.
     */
    private int mTrack = -1;

    public SoundRecorder(String outPath) {
        mOutPath = outPath;
        mAudioRecorder.setCallback(new ExAudioBase.Callback() {
            @Override
            public void onAudioStart(int errCode) {
                // If the microphone fails to start, stop ends the session, and the encode thread
                // then closes the file with whatever it has.
                if (errCode != ExAudioBase.ERROR_NONE) {
                    JDLog.log(TAG, "audio record start failed: " + errCode);
                    stop();
                }
            }

            @Override
            public void onAudioData(byte[] data, int size) {
                // data 是录音线程复用的缓冲，这里复制一份
                if (mRecording && size > 0) {
                    byte[] pcm = new byte[size];
                    System.arraycopy(data, 0, pcm, 0, size);
                    // The queue is unbounded, so offer never blocks the recording thread.
                    mPcmQueue.offer(pcm);
                }
            }
        });
    }

    public void setOnMediaMuxerListener(MediaMuxerTask.OnMediaMuxerListener listener) {
        mListener = listener;
    }

    public void setChannelCount(int channelCount) {
        mChannelCount = channelCount;
    }

    public void start() {
        // A second start during a session is ignored.
        if (mRecording) {
            return;
        }
        // Blocks the caller until the previous session's encode thread has sent end-of-stream and
        // stopped its muxer, so the new encoder and muxer do not replace fields that are still in
        // use.
        joinEncodeThread();
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, mSampleRate, mChannelCount);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
            // 16384 bytes is the input buffer size requested; queuePcm splits larger chunks.
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
            mEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mEncoder.start();
        } catch (IOException | RuntimeException e) {
            JDLog.printError(e);
            return;
        }
        mMuxerTask = new MediaMuxerTask(mOutPath);
        // Audio only, so the muxer can begin as soon as drainOutput adds its single track.
        mMuxerTask.enableMuxVideo(false);
        mMuxerTask.setOnMediaMuxerListener(mListener);
        // Leftover chunks are cleared before mRecording is set, so the new session starts with an
        // empty queue.
        mPcmQueue.clear();
        // The flag is set before the microphone starts, so the first onAudioData chunk is not
        // dropped.
        mRecording = true;
        mAudioRecorder.setSampleRate(mSampleRate);
        mAudioRecorder.setChannelCount(mChannelCount);
        mAudioRecorder.setAudioFormat(AudioFormat.ENCODING_PCM_16BIT);
        mAudioRecorder.start();
        mEncodeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                encode();
            }
        }, "SoundRecorderEncode");
        mEncodeThread.start();
    }

    /**
     * 停止录音；编码线程把剩下的 PCM 编完、写入结束标志后关闭文件
     */
    public void stop() {
        // Returns at once; the encode thread notices the cleared flag and finishes the file
        // asynchronously.
        mRecording = false;
        mAudioRecorder.stop();
    }

    private void joinEncodeThread() {
        if (mEncodeThread != null) {
            try {
                mEncodeThread.join();
            } catch (InterruptedException e) {
                JDLog.printError(e);
            }
            mEncodeThread = null;
        }
    }

    private void encode() {
        // Reset for each session, because each session has a new muxer and track.
        mTrack = -1;
        // Presentation time starts at 0 each session and grows by the duration of the PCM fed in,
        // not by wall-clock time.
        long ptsUs = 0;
        boolean inputDone = false;
        boolean outputDone = false;
        while (!outputDone) {
            if (!inputDone) {
                byte[] pcm = null;
                try {
                    // The 10 ms wait lets the loop react both to new data and to stop.
                    pcm = mPcmQueue.poll(10, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    JDLog.printError(e);
                }
                if (pcm != null) {
                    ptsUs = queuePcm(pcm, ptsUs);
                } else if (!mRecording) {
                    int index = mEncoder.dequeueInputBuffer(10000);
                    if (index >= 0) {
                        mEncoder.queueInputBuffer(index, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    }
                }
            }
            // While input is still flowing, draining does not wait (timeout 0). After
            // end-of-stream it waits up to 10 ms per dequeue until the end flag comes out.
            outputDone = drainOutput(inputDone ? 10000 : 0);
        }
        // Runs on the encode thread once the end-of-stream buffer has been drained.
        mEncoder.stop();
        mEncoder.release();
        mEncoder = null;
        // 写文件线程停下后关闭文件并回调 onStop
        mMuxerTask.stop();
    }

    /**
     * 取出编码好的帧交给 MediaMuxerTask，返回是否已到结束标志
     */
    private boolean drainOutput(long timeoutUs) {
        while (true) {
            // Loops until no output is ready or the end flag appears. INFO_OUTPUT_BUFFERS_CHANGED
            // and other negative codes fall through and the loop dequeues again.
            int outIndex = mEncoder.dequeueOutputBuffer(mBufferInfo, timeoutUs);
            if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return false;
            } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // 只有一条音轨，加上即可开始写文件
                mTrack = mMuxerTask.addTrack(mEncoder.getOutputFormat());
                mMuxerTask.start();
            } else if (outIndex >= 0) {
                MediaCodec.BufferInfo info = mBufferInfo;
                // Codec-config buffers hold the codec-specific data that the output format already
                // carries, so they are not written as samples. Empty buffers, such as a bare
                // end-of-stream marker, are skipped as well.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    ByteBuffer outputBuffer = CodecUtil.getOutputBuffer(mEncoder, outIndex);
                    outputBuffer.position(info.offset);
                    outputBuffer.limit(info.offset + info.size);
                    // A new BufferInfo is built for each frame because the next dequeue overwrites
                    // mBufferInfo.
                    MediaCodec.BufferInfo copyInfo = new MediaCodec.BufferInfo();
                    copyInfo.set(0, info.size, info.presentationTimeUs, info.flags);
                    mMuxerTask.addMeidiaData(new HardMediaData(mTrack, outputBuffer, copyInfo));
                }
                mEncoder.releaseOutputBuffer(outIndex, false);
                // The flags are still readable from mBufferInfo after the buffer has been
                // released.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return true;
                }
            }
        }
    }

    /**
     * 按输入缓冲大小分段送入编码器，时间戳按已送入的字节数推算
     */
    private long queuePcm(byte[] pcm, long ptsUs) {
        // Splits a chunk to fit the input buffers; for example, with 16384-byte buffers a
        // 20000-byte chunk goes in as 16384 then 3616 bytes, and each piece gets its own
        // timestamp.
        int offset = 0;
        while (offset < pcm.length) {
            int index = mEncoder.dequeueInputBuffer(10000);
            // The loop retries until a buffer frees, so the encode thread stays here while the
            // encoder is backed up.
            if (index < 0) {
                // 输入缓冲都占着时先取走输出，编码器才能继续
                drainOutput(0);
                continue;
            }
            ByteBuffer inputBuffer = CodecUtil.getInputBuffer(mEncoder, index);
            inputBuffer.clear();
            int size = Math.min(inputBuffer.remaining(), pcm.length - offset);
            inputBuffer.put(pcm, offset, size);
            mEncoder.queueInputBuffer(index, 0, size, ptsUs, 0);
            // 2 is the bytes per sample of the 16-bit PCM format set in start; the returned value
            // becomes the next piece's presentation time.
            ptsUs += ExMediaEncoder.calculateTimeStamp(size, 2, mSampleRate, mChannelCount);
            offset += size;
        }
        return ptsUs;
    }
}
