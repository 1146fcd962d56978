/*
 * Captures PCM audio with AudioRecord on a dedicated worker thread and hands each buffer to the
 * callback. start joins any running worker and launches a new one running polling. polling builds
 * and starts the recorder and probes the first data through checkAudioData. It then reads in a
 * loop until stop sets the volatile quit flag, and finally stops and releases the recorder. The
 * callback is used without a null check, so setCallback must be called before start.
 * hasAudioPermission is a separate static probe that opens and releases a throwaway recorder with
 * the default settings.
 */
package com.elvozo.main.tool.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Build;
import android.util.Log;

/**
 * 使用AudioRecord进行录音
 */

public class ExAudioRecorder extends ExAudioBase{
    private AudioRecord mAudioRecord;
    private Thread mThread;
    private int mMinBufferSize;
    private int mAudioChannelConfig = AudioFormat.CHANNEL_IN_MONO;

    /**
     * Worker body; each thread started by start runs one polling pass.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            polling();
        }
    };

    /**
     * Written by start and stop on the caller's thread and read by the worker loop, hence
     * volatile.
     */
    private volatile boolean mRequestingQuit = false;

    private static final String TAG = "ExAudioRecorder";

    public static final int ERROR_INIT_FAILED = 0;
    public static final int ERROR_NOT_RECORDING = 1;
    public static final int ERROR_INVALID_DATA = 2;

    /**
     * Infers microphone access by opening and starting a default recorder; failure to initialize
     * or to enter the recording state gives false. For the listed device models it also reads
     * data: ten all-zero reads, or one read returning no bytes, gives false. Other models return
     * true once recording starts.
     */
    public static final boolean hasAudioPermission() {
        int bufferSizeInBytes = AudioRecord.getMinBufferSize(DEFAULT_SAMPLE_RATE, DEFAULT_CHANNEL_CONFIG,
                DEFAULT_AUDIO_FORMAT);
        AudioRecord record = null;
        try {
            record = new AudioRecord(DEFAULT_AUDIO_SOURCE, DEFAULT_SAMPLE_RATE,
                    DEFAULT_CHANNEL_CONFIG, DEFAULT_AUDIO_FORMAT,
                    bufferSizeInBytes);
        }catch (IllegalArgumentException e){
            if(record!=null)
                record.release();
            return false;
        }

        if (record == null || record.getState() != AudioRecord.STATE_INITIALIZED) {
            return false;
        } else {
            record.startRecording();
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                record.release();
                return false;
            } else {
                boolean hasPermission = true;
                byte[] buffer = new byte[bufferSizeInBytes];
                switch (Build.MODEL){
                    case "Meitu M4":
                    case "Meitu M4s":
                        // check all zero data
                        boolean allZero = true;
                        for(int i=0; i< CHECK_TIMES; i++){
                            int read = record.read(buffer, 0, bufferSizeInBytes);
                            if(!isAllZero(buffer, read)) {
                                allZero = false;
                                break;
                            }
                            Log.w(TAG, "audio buffer is all zero:"+i);
                        }
                        hasPermission = !allZero;
                        break;
                    case  "A0001":
                    case "HUAWEI TAG-TL00":
                        int read = record.read(buffer, 0, bufferSizeInBytes);
                        if(read<=0){
                            hasPermission = false;
                        }
                        break;
                    default:
                        break;
                }
                record.release();
                return hasPermission;
            }
        }
    }

    public ExAudioRecorder(){
    }

    /**
     * Stops and joins any previous worker first, so at most one polling loop owns mAudioRecord.
     * The quit flag is cleared only after the join, so the new loop is not told to exit.
     */
    @Override
    public void start() {
        Log.d(TAG, "decodeStep");
        if(mThread!=null){
            mRequestingQuit = true;
            try {
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mThread = null;
        }

        mRequestingQuit = false;
        mThread = new Thread(mRunnable);
        mThread.start();
    }

    @Override
    public void stop() {
        Log.d(TAG, "stop");
        mRequestingQuit = true;
    }

    private static final int CHECK_TIMES = 10;

    /**
     * Checks only the first read bytes; a read of zero bytes or a negative error code counts as
     * all zero.
     */
    private static boolean isAllZero(byte[] buffer, int read){
        boolean allZero = true;
        for(int i=0;i<read;i++){
            if(buffer[i]!=0){
                allZero = false;
                break;
            }
        }
        return allZero;
    }

    /**
     * Runs once before the main loop and calls onAudioStart with the outcome; the first read is
     * discarded. On the first listed models up to 10 reads are tried, and the first non-zero
     * buffer is delivered; ten all-zero buffers give ERROR_INVALID_DATA. On the other listed
     * models one read of zero or fewer bytes fails. Any other model discards one more read and
     * reports success without checking.
     */
    private boolean checkAudioData(){
        boolean hasData = true;
        mAudioRecord.read(mBuffer, 0, mMinBufferSize);    //test read data
        int read;
        switch (Build.MODEL){
            case "Meitu M4":
            case "Meitu M4s":
                // check all zero data
                hasData = false;
                for(int i=0; i<CHECK_TIMES; i++){
                    read = mAudioRecord.read(mBuffer, 0, mMinBufferSize);

                    if(!isAllZero(mBuffer, read)) {
                        hasData = true;
                        mCallback.onAudioStart(ERROR_NONE);
                        mCallback.onAudioData(mBuffer, read);
                        break;
                    }else
                        Log.w(TAG, "audio buffer is all zero:"+i);
                }

                if(!hasData) {
                    mCallback.onAudioStart(ERROR_INVALID_DATA);
                    hasData = false;
                }
                break;
            case  "A0001":
            case "HUAWEI TAG-TL00":
                read = mAudioRecord.read(mBuffer, 0, mMinBufferSize);
                if(read<=0){
                    mCallback.onAudioStart(ERROR_INVALID_DATA);
                    hasData = false;
                }else{
                    mCallback.onAudioStart(ERROR_NONE);
                    mCallback.onAudioData(mBuffer, read);
                    hasData = true;
                }
                break;
            default:
                mAudioRecord.read(mBuffer, 0, mMinBufferSize);
                mCallback.onAudioStart(ERROR_NONE);
                hasData = true;
                break;
        }
        return hasData;
    }

    private void polling(){
        // Recomputed on every pass, so rate, channel or format changes made between runs take
        // effect.
        mMinBufferSize = AudioRecord.getMinBufferSize(mSampleRate, mAudioChannelConfig, mAudioFormat);
        Log.d(TAG, "min_buffer_size is "+Integer.toString(mMinBufferSize));
        if(mAudioRecord!=null){
            Log.d(TAG, "previous audioRecord not released");
            mAudioRecord.release();
            mAudioRecord = null;
        }

        try {
            mAudioRecord = new AudioRecord(mAudioSource, mSampleRate, mAudioChannelConfig,
                    mAudioFormat, mMinBufferSize);
        }catch (IllegalArgumentException e){
            if(mAudioRecord!=null){
                mAudioRecord.release();
                mAudioRecord = null;
            }
            Log.d(TAG, "ERROR_INIT_FAILED");
            mCallback.onAudioStart(ERROR_INIT_FAILED);
            return;
        }

        if (mAudioRecord == null || mAudioRecord.getState () != AudioRecord.STATE_INITIALIZED) {
            Log.d(TAG, "ERROR_INIT_FAILED");
            mCallback.onAudioStart(ERROR_INIT_FAILED);
        } else {
            mAudioRecord.startRecording();

            if(mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                Log.d(TAG, "ERROR_NOT_RECORDING");
                mCallback.onAudioStart(ERROR_NOT_RECORDING);
                mAudioRecord.release ();
                mAudioRecord = null;
            }else {
                // One buffer is reused for every read, so data passed to onAudioData is
                // overwritten by the next read and must be used or copied inside the callback.
                mBuffer = new byte[mMinBufferSize];
                // validates channel count and audio format
                getChannelCount();
                // The results are ignored; an unsupported encoding throws here on the worker
                // thread before onAudioStart is called.
                getBytesPerSample();
                Log.d(TAG, "decodeStep looping");

                // check audio data
                if(checkAudioData()){
                    Log.d(TAG, "ERROR_NONE");
                    // The do-while performs at least one read even if stop was already called.
                    // Reads returning an error code are skipped without the 1 ms pause.
                    do {
                        int readSizeInByte = mAudioRecord.read(mBuffer, 0, mMinBufferSize);
                        if(readSizeInByte==AudioRecord.ERROR_INVALID_OPERATION ||
                                readSizeInByte==AudioRecord.ERROR_BAD_VALUE){
                            Log.w(TAG, "audio record error");
                        }else{
                            mCallback.onAudioData(mBuffer, readSizeInByte);

                            try {
                                Thread.currentThread().sleep(1);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }while (!mRequestingQuit);
                }else{
                    Log.d(TAG, "ERROR_INVALID_DATA");
                }

                Log.d(TAG, "quit");
                // AudioRecord.stop can throw IllegalStateException; catching it lets release still
                // run.
                try{
                    mAudioRecord.stop();
                }catch (IllegalStateException e){
                    Log.d(TAG, "stop AudioRecord throw exception");
                    e.printStackTrace();
                }
                mAudioRecord.release();
                mAudioRecord = null;
            }
        }
    }

    @Override
    public void setChannelCount(int channel){
        super.setChannelCount(channel);
        if(channel ==1)
            mAudioChannelConfig = AudioFormat.CHANNEL_IN_MONO;
        else if(channel == 2)
            mAudioChannelConfig = AudioFormat.CHANNEL_IN_STEREO;
        else
            throw new RuntimeException("audio channel:"+Integer.toString(channel));
    }
}
