/*
 * Adapts a single ExMediaEncoder to the IRecorder contract, forwarding each setting to it and
 * mapping start and stop to prepareAndStart and stopSync. When audio is enabled, an
 * ExAudioRecorder feeds PCM chunks into the same encoder, and the encoder's audio callback decides
 * when that recorder starts and stops. Width and height are cached when a profile is applied.
 */
package com.elvozo.main.tool.media;

import android.media.AudioFormat;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.Surface;

public class ExMediaRecorder implements IRecorder  {
    final static String TAG = "ExMediaRecorder";

    private ExMediaEncoder mEncoder;

    /**
     * Null until enableAudioRecord(true) runs; the encoder's audio callbacks use it, so audio must
     * be enabled that way before the encoder asks audio to start.
     */
    private ExAudioRecorder mAudioRecord;

    int mRecordWidth;
    int mRecordHeight;

    public ExMediaRecorder(){
        // Created and initialised up front, with video on by default, so every setter can forward
        // to it at once.
        mEncoder = new ExMediaEncoder();
        mEncoder.init();
        mEncoder.setRecordVideo(true);
    }

    @Override
    public void setVideoProfile(CamcorderProfile profile){
        if(profile != null){
            // Frame height is passed first and width second; the cached size is then read back
            // from the encoder, not from the profile.
            mEncoder.setVideoSize(profile.videoFrameHeight, profile.videoFrameWidth);
            mEncoder.setVideoEncodingBitRate(profile.videoBitRate);
            mEncoder.setVideoFrameRate(profile.videoFrameRate);
            mEncoder.setAudioChannels(profile.audioChannels);
            Size videoSize = mEncoder.getVideoSize();
            mRecordWidth = videoSize.width;
            mRecordHeight = videoSize.height;
        }
    }


    @Override
    public void setMaxDuration(long duration){
        mEncoder.setMaxDuration(duration);
    }

    @Override
    public void setOutputFile(String path){
        mEncoder.setOutputFile(path);
    }

    @Override
    public void setOnInfoListener(final OnExInfoListener listener){
        // One listener serves as both the general and the video callback, since OnExInfoListener
        // implements both interfaces.
        mEncoder.addCallback(listener);
        mEncoder.setVideoCallback(listener);
    }

    @Override
    public void setRecordRotation(int rotation){
        mEncoder.setVideoRotation(rotation);
    }

    @Override
    public void prepare(){
        // Sets stop waiting and progress reporting only; the encoder itself is prepared in
        // start().
        mEncoder.setWaittingStopTime(500);
        mEncoder.setProgressMode(ExMediaEncoder.PROGRESS_WHEN_DATA_RECEIVED);
    }

    @Override
    public Surface getInputSurface(){
        return mEncoder.createVideoInputSurface();
    }

    @Override
    public void videoAvailableSoon(long timeStamp){
        mEncoder.videoAvailableSoon(timeStamp);
    }

    @Override
    public void enableAudioRecord(boolean enable){
        mEncoder.setRecordAudio(enable);
        if(enable){
            // Fixed capture settings: 2 channels at 44100 Hz, 16-bit, so the switch gives 2 bytes
            // per sample, 176400 bytes of PCM per second.
            int audioChannel = 2;
            int audioSampleRate = 44100;
            int pcmFormat = AudioFormat.ENCODING_PCM_16BIT;
            int bytesPerSample = 2;
            switch(pcmFormat){
                case AudioFormat.ENCODING_PCM_8BIT:
                    bytesPerSample = 1;
                    break;
                case AudioFormat.ENCODING_PCM_16BIT:
                    bytesPerSample = 2;
                    break;
                case AudioFormat.ENCODING_PCM_FLOAT:
                    bytesPerSample = 4;
                    break;
            }
            // Overrides any channel count taken from a profile.
            mEncoder.setAudioChannels(audioChannel);
            mEncoder.setAudioSamplingRate(audioSampleRate);
            mEncoder.setAudioBytesPerSample(bytesPerSample);
            // Capture follows the encoder: it calls back when the microphone recorder should start
            // and stop.
            mEncoder.setAudioCallback(new ExMediaEncoder.AudioCallback() {
                @Override
                public void onAudioShouldStart(){
                    mAudioRecord.start();
                }

                @Override
                public void onAudioShouldStop(){
                    mAudioRecord.stop();
                }
            });
            mAudioRecord = new ExAudioRecorder();
            mAudioRecord.setSampleRate(audioSampleRate);
            mAudioRecord.setChannelCount(audioChannel);
            mAudioRecord.setAudioFormat(pcmFormat);
            mAudioRecord.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mAudioRecord.setCallback(new ExAudioBase.Callback() {
                @Override
                public void onAudioData(byte[] data, int size){
                    // Each captured PCM chunk goes straight to the encoder.
                    mEncoder.writeAudioData(data, size);
                }

                @Override
                public void onAudioStart(int state){
                    // ERROR_NONE is the only value that leaves the encoder running; any other start
                    // state stops a recording in progress.
                    if(state == ExAudioBase.ERROR_NONE) return;
                    if(mEncoder.isRecording()){
                        mEncoder.stop();
                    }
                }
            });
        }
    }

    @Override
    public void start(){
        mEncoder.prepareAndStart();
    }

    @Override
    public boolean stop(){
        return mEncoder.stopSync();
    }

    @Override
    public void release(){
        mEncoder.release();
    }

    @Override
    public int getWidth(){
        return mRecordWidth;
    }

    @Override
    public int getHeight(){
        return mRecordHeight;
    }
}
