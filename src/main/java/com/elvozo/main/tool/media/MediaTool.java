/*
 * Static helpers for video and audio conversion. PicToVideo renders a list of images into a video
 * through Pic2Video and, when an audio file is given, muxes it in afterwards with MediaUtils or
 * with EpEditor; the listener hears onComplete once the output is done. checkVideoFormat resamples
 * the audio of middle clips to 44100 Hz through changeAudioSampleRate and blocks its caller,
 * through the shared finishCount counter, until every job has reported back.
 */
package com.elvozo.main.tool.media;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.content.Context;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Log;

import com.elvozo.main.video.GlobalVideoState;
import com.elvozo.main.video.gl.Pic2Video;
import com.elvozo.main.video.view.dialog.JDWaitingDialog;
import com.elvozo.utils.MediaUtils;
import com.elvozo.utils.PathConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaTool {
    /**
     * Shared by every checkVideoFormat call: incremented from job callbacks and reset to 0 once
     * the wait ends.
     */
    static volatile int finishCount =0;
    public interface OnMediaStateListener {
        void onComplete();
    }

    /**
     * Takes the native mux path for audio, as isUseFFmpeg is false.
     */
    public static void PicToVideo(List<String> inImagePath, String inAudioPath, String outVideoPath, int frameCountPerPic,
                                  final OnMediaStateListener listener) {
        PicToVideo(false, inImagePath, inAudioPath, outVideoPath, frameCountPerPic, listener);
    }

    public static void PicToVideo(final boolean isUseFFmpeg, List<String> inImagePath, final String inAudioPath, final String outVideoPath,
                                  int frameCountPerPic, final OnMediaStateListener listener) {
        final Pic2Video pic2Video = new Pic2Video();
        pic2Video.setImagePaths(inImagePath);
        pic2Video.setFrameCountPerPic(frameCountPerPic);
        // With audio, the image video first goes to this fixed cache file and is then muxed with
        // the audio into outVideoPath; without audio it is written to outVideoPath directly.
        final String tempVideoPath = PathConfig.getVideoCacheDir() + "/temp_pic_toVideo.mp4";
        if(TextUtils.isEmpty(inAudioPath)) {
            pic2Video.setRecordPath(outVideoPath);
        }else {
            pic2Video.setRecordPath(tempVideoPath);
        }
        pic2Video.setOnVideoRecordListener(new Pic2Video.OnVideoRecordListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {
                // Muxing is started from onStop, after Pic2Video reports that recording stopped.
                if (!TextUtils.isEmpty(inAudioPath)) {
                    //需要合成音频
                    if(!isUseFFmpeg) {
                        //用原生合成视频和音频
                        try {
                            MediaUtils.muxAudioAndVideo(tempVideoPath, inAudioPath, outVideoPath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // onComplete fires even when the native mux threw IOException, so the
                        // listener cannot tell success from failure here.
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }else{
                        //用ffmpeg 合成视频和音频
                        EpEditor.music(tempVideoPath, inAudioPath, outVideoPath, 1.0f, 1.01f, -1f, new OnEditorListener() {
                            @Override
                            public void onSuccess() {
                                // With FFmpeg, onComplete fires only here; onFailure leaves the
                                // listener uncalled.
                                if (listener != null) {
                                    listener.onComplete();
                                }
                            }

                            @Override
                            public void onFailure(int rtn) {

                            }

                            @Override
                            public void onProgress(float v) {

                            }

                            @Override
                            public void onProgress(int hour, int min, int sec, int milli) {

                            }
                        });
                    }
                } else {
                    //不需要合成音频
                    if (listener != null) {
                        listener.onComplete();
                    }
                }
                // Pic2Video is released in every branch, after the mux has been run or started.
                pic2Video.release();
            }

            @Override
            public void onProgress(long timeStamp) {

            }
        });
        pic2Video.startProcess();
    }

    public static void test() {
        String outVideoPath = PathConfig.getMusicCacheDir() + "/merge1.mp4";
        List<String> inImages = new ArrayList<>();
        inImages.add(PathConfig.getMusicCacheDir() + "/tttt.jpg");
        String inAudioPath = PathConfig.getMusicCacheDir() + "/Advertising.mp3";
    }

    //改声道数
    public static void changeAudioChannelCount(String inPath,String outPath,int channel,final OnMediaStateListener listener){
        // The listener hears only success; onFailure does nothing, so a caller waiting for
        // onComplete keeps waiting.
        EpEditor.changeAudioChannel(inPath, outPath,  channel, new OnEditorListener() {
            @Override
            public void onSuccess() {
                if(listener != null){
                    listener.onComplete();
                }
            }

            @Override
            public void onFailure(int rtn) {

            }

            @Override
            public void onProgress(float v) {

            }

            @Override
            public void onProgress(int hour, int min, int sec, int milli) {

            }
        });
    }
    /**
     * Returns null for fewer than two paths; otherwise a map from path index to the transcoded
     * file for each middle clip whose audio is not 44100 Hz, empty if none needed work. The
     * calling thread spins until all jobs call back, so the job callbacks must arrive on another
     * thread.
     */
    public static HashMap<Integer,String> checkVideoFormat(List<String> inPaths, Context mCtx){
        HashMap<Integer,String> map = null;
        if(inPaths.size()>1){
            map = new HashMap<>();
            int needProcess = 0;
            //检查chunk的采样率
            for(int i = 1;i<(inPaths.size()-1);i++){//除开头结尾片段
                MediaFormat mediaFormat = GlobalVideoState.audioFormats.get(i - 1);
                int sampleRate = 0;
                // A format without a sample rate keeps 0, which is not 44100, so that clip is
                // transcoded.
                if(mediaFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)){
                    sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                }
                // The waiting dialog is shown once per middle clip, inside the loop.
                JDWaitingDialog.showDialogUncancel(mCtx,"视频转码中");
                if(sampleRate != 44100){
                    needProcess++;
                    // Each clip gets its own file name from its index, e.g. transcode2.mp4 for i =
                    // 2.
                    String transcodePath = PathConfig.getVideoTransCodeCacheDir() + "/transcode"+i+".mp4";
                    map.put(i,transcodePath);
                    //需要转码
                    MediaTool.changeAudioSampleRate(inPaths.get(i), transcodePath, 44100, new MediaTool.OnMediaStateListener() {
                        @Override
                        public void onComplete() {
                            finishCount++;
                        }
                    });
                }
            }
            // Busy-waits until every started resample job has reported back, a failed one too
            // (its entry stays in the map).
            while(true){
                if(finishCount==needProcess){
                    break;
                }
            }
            JDWaitingDialog.hideDialog();
            Log.d("ygrLog33","finishCount:"+finishCount+"  needProcessCount:"+ needProcess);
            // Reset so the next call counts from zero.
            finishCount = 0;
        }
        return map;
    }
    //改采样率
    public static void changeAudioSampleRate(String inPath,String outPath,int sampleRate,final OnMediaStateListener listener){
        EpEditor.changeAudioSampleRate(inPath, outPath,  sampleRate, new OnEditorListener() {
            @Override
            public void onSuccess() {
                if(listener != null){
                    listener.onComplete();
                }
            }

            @Override
            public void onFailure(int rtn) {
                // A failed job is over too, so a caller waiting for it goes on.
                if(listener != null){
                    listener.onComplete();
                }
            }

            @Override
            public void onProgress(float v) {

            }

            @Override
            public void onProgress(int hour, int min, int sec, int milli) {

            }
        });
    }
}
