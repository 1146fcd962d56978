/*
 * Holds the settings and the callback shared by audio capture sources; subclasses implement start
 * and stop, read PCM into mBuffer and report through mCallback. Sample rate, channel count,
 * encoding and input source are plain fields meant to be set before start. The defaults are 44100
 * Hz, one channel, 16-bit PCM and the microphone. getBytesPerSample turns the encoding into a
 * sample width and rejects every other format.
 */
package com.elvozo.main.tool.media;

import android.media.AudioFormat;
import android.media.MediaRecorder;

public abstract class ExAudioBase {
	protected int mSampleRate = DEFAULT_SAMPLE_RATE;
	protected int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
	protected int mAudioSource = MediaRecorder.AudioSource.MIC;
	protected int mAudioChannelCount = 1;

	protected byte[] mBuffer;
	protected Callback mCallback;

	/**
	 * Value 3 keeps success distinct from the failure codes 0 to 2 defined by the recorder
	 * subclass.
	 */
	public static final int ERROR_NONE = 3;

	public static final int DEFAULT_SAMPLE_RATE = 44100;
	public static final int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
	public static final int DEFAULT_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
	public static final int DEFAULT_AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;

    abstract void start();
    abstract void stop();

    public int getSampleRate(){
        return mSampleRate;
    };

    public void setSampleRate(int sampleRattHz){
        mSampleRate = sampleRattHz;
    }

    public void setChannelCount(int channel){
        mAudioChannelCount = channel;
    }

    public int getChannelCount(){
        return mAudioChannelCount;
    }

    public void setAudioFormat(int audioFormat){
        mAudioFormat = audioFormat;
    }

    public int getAudioFormat(){
        return mAudioFormat;
    }

    /**
     * For example, 16-bit PCM gives 2, so one mono second at 44100 Hz is 88200 bytes; unsupported
     * encodings throw RuntimeException.
     */
    public int getBytesPerSample(){
        int bytes;
        if(mAudioFormat == AudioFormat.ENCODING_PCM_16BIT)
            bytes = 2;
        else if(mAudioFormat == AudioFormat.ENCODING_PCM_8BIT)
            bytes = 1;
        else if(mAudioFormat == AudioFormat.ENCODING_PCM_FLOAT)
            bytes = 4;
        else
            throw new RuntimeException("invalid audio format");
        return bytes;
    }

    public void setAudioSource(int audioSource){
        mAudioSource = audioSource;
    }

    public int getAudioSource(){
        return mAudioSource;
    }

    public void setCallback(Callback callback){
        this.mCallback = callback;
    }

	public interface Callback{
        public void onAudioStart(int errCode);
        public void onAudioData(byte[] data, int size);
    }
}
