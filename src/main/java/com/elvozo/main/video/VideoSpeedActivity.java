/*
 * Changes the speed of one clip from the selected clips with EpEditor.changePTS and then writes
 * every clip's resulting path into GlobalVideoState.selectedVideoPaths. The screen has two modes
 * that share one commit button. In MODE_ACTION the speed panel is open and commit starts an encode
 * at the speed chosen on the seek bar. In MODE_LIST the clip list is shown and commit hands the
 * results on to VideoEditActivity. mOutPaths maps each clip index to its current output and
 * mSourcePaths to the input of its next encode; the editor listener updates both when an encode
 * ends and then points the preview at the new file.
 */
package com.elvozo.main.video;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.elvozo.R;
import com.elvozo.main.tool.log.JDLog;
import com.elvozo.main.video.view.dialog.JDProgressDialog;
import com.elvozo.utils.FileUtil;
import com.elvozo.utils.PathConfig;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.bus.RxBus;

/**
 * @Describe 变速功能  支持视频分段变速
 */

public class VideoSpeedActivity extends VideoSimgleEditActivity{
    //视频变速布局
    private LinearLayout mVideSpeedLayout;
    //变速界面视频缩略图
    private LinearLayout mSpeedVideoListLayout;
    private IndicatorSeekBar mIndicatorSeekBar;

    private float mVideoSpeed = 1.0f;

    /**
     * Encoded outputs in creation order; onSuccess deletes the oldest file once two or more exist
     * and no clip takes it as its output.
     */
    private ArrayList<String> mTempPath = new ArrayList<>();

    /**
     * Passes no extras, so the clips to edit come from state this screen inherits rather than from
     * the intent.
     */
    public static void startActivity(BaseActivity activity){
        Intent intent = new Intent(activity, VideoSpeedActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_speed);

        mOutVideoPath = mCacheFolder + "/edit_speed_out.mp4";
        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        mCacheFolder = PathConfig.getVideoSpeedCacheDir();
        mJDProgressDialog = new JDProgressDialog(this);
        mJDProgressDialog.setTitle("正在编码...");
        mJDProgressDialog.setBtnVisible(View.GONE);
        mJDProgressDialog.setCancelable(false);

        //step1、初始化Path  Map
        for (int i=0; i<mSourcePaths.size(); i++) {
            // Each index starts out mapped to its own source, so a clip that is never re-encoded
            // is handed on unchanged at commit.
            mOutPaths.put(i, mSourcePaths.get(i));
        }
        //视频变速界面按钮
        mActionIV.setImageResource(R.mipmap.ic_video_speed);
        //step2、获取视频列表布局
        mSpeedVideoListLayout = findViewById(R.id.ll_video_list);

        // This replaces the icon set a few lines above, so this is the image that shows.
        mActionIV.setImageResource(R.mipmap.ic_speed);
        mCommitView.setText("确定");
        initSpeedView();
        initListener();
    }
    @Override
    protected void initListener(){
        super.initListener();
        // 显示变速布局
        mActionIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Entering MODE_ACTION is what makes the next commit apply the speed instead of
                // leaving the screen.
                mVideSpeedLayout.setVisibility(View.VISIBLE);
                mSpeedVideoListLayout.setVisibility(View.GONE);
                mEditMode = EditMode.MODE_ACTION;
            }
        });

        //提交编辑
        mCommitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mEditMode == EditMode.MODE_ACTION){
                    // Playback stops before any encode starts.
                    mRendererManager.onPause();
                    // An exact float comparison is enough here, because mVideoSpeed is only ever
                    // assigned from the literals in the seek listener; 1.0 means there is no
                    // change to encode.
                    if(mVideoSpeed != 1.0f){
                        // Mode is switched before the encode ends; onFailure switches it back to
                        // MODE_ACTION.
                        mEditMode = EditMode.MODE_LIST;
                        if(mJDProgressDialog != null && !mJDProgressDialog.isShowing()){
                            mJDProgressDialog.show();
                        }
                        // The timestamp and index keep repeated encodes from overwriting each
                        // other, for example speed_out_<millis>_2.mp4 for clip 2.
                        String outPath = mCacheFolder + "/speed_out_" + System.currentTimeMillis() + "_" + mCurVideoIndex + ".mp4";
                        mTempPath.add(outPath);
                        // The map points at the new file before encoding finishes; onSuccess
                        // relies on this entry to swap the preview source, onFailure undoes it.
                        mOutPaths.put(mCurVideoIndex, outPath);
                        // After a success mSourcePaths holds the previous output, so a second
                        // encode of the same clip starts from the already changed file; two 2.0
                        // encodes therefore compound on the original.
                        EpEditor.changePTS(mSourcePaths.get(mCurVideoIndex), outPath, mVideoSpeed, EpEditor.PTS.ALL, mOnEditorListener);
                    }else {
                        mEditMode = EditMode.MODE_LIST;
                        mVideSpeedLayout.setVisibility(View.GONE);
                        mSpeedVideoListLayout.setVisibility(View.VISIBLE);
                    }

                }else {
                    EditVideoInfo editVideoInfo = new EditVideoInfo();
                    int i=0;
                    //将所有输出视频路径放置到集合中
                    for (String path : mOutPaths.values()) {
                        GlobalVideoState.selectedVideoPaths.set(i, path);
                        i++;
                    }

                    // Writes the current clip's slot directly by its index, whatever the iteration
                    // order above produced.
                    GlobalVideoState.selectedVideoPaths.set(mCurVideoIndex,mOutPaths.get(mCurVideoIndex));
                    VideoEditActivity.startActivity(VideoSpeedActivity.this);
                    // Finishing means back navigation from the edit screen does not return here.
                    finish();
                }
            }
        });

    }

    private void initSpeedView(){
        mVideSpeedLayout = findViewById(R.id.ll_speed_root);
        mIndicatorSeekBar = findViewById(R.id.is_speed_bar);
        mTitleText.setText(R.string.change_speed);
        mIndicatorSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(final SeekParams seekParams) {
                // Seek bar positions 0 to 4 map to 0.25, 0.5, 1, 2 and 3; for example progress 3
                // gives 2.0f. Any other value leaves the last speed in place.
                if(seekParams.progress == 0.0f){
                    mVideoSpeed = 0.25f;
                }else if(seekParams.progress == 1.0f){
                    mVideoSpeed = 0.5f;
                }else if(seekParams.progress == 2.0f){
                    mVideoSpeed = 1.0f;
                }else if(seekParams.progress == 3.0f){
                    mVideoSpeed = 2.0f;
                }else if(seekParams.progress == 4.0f){
                    mVideoSpeed = 3.0f;
                }
                JDLog.log("ygrLog  tickText:" + seekParams.tickText +" progress:" + seekParams.progress + " progressFloat:" + seekParams.progressFloat);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
    }

    private OnEditorListener mOnEditorListener = new OnEditorListener() {
        @Override
        public void onSuccess() {
            if(mJDProgressDialog != null && mJDProgressDialog.isShowing()){
                mJDProgressDialog.dismiss();
            }
            // With two or more outputs, only the oldest one is removed, and only once no clip
            // takes it as its output: after two encodes of one clip [a, b] becomes [b] and file
            // a is deleted.
            if(mTempPath.size() >= 2 && FileUtil.isFileExist(mTempPath.get(0)) && !mOutPaths.containsValue(mTempPath.get(0))){
                FileUtil.deleteFile(mTempPath.get(0));
                mTempPath.remove(0);
            }

            // Only the panel swap is posted to the UI thread; the renderer calls below run on the
            // callback's own thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mVideSpeedLayout.setVisibility(View.GONE);
                    mSpeedVideoListLayout.setVisibility(View.VISIBLE);

                }
            });
            // The clip's output becomes its new source, so a later encode of it starts from this
            // file and onFailure falls back to it.
            mSourcePaths.set(mCurVideoIndex,mOutPaths.get(mCurVideoIndex));
            ArrayList<String> paths = new ArrayList<>();
            paths.add(mOutPaths.get(mCurVideoIndex));
            // The preview is rebuilt with only the current clip, paused and then recreated on that
            // one-item list.
            mRendererManager.setVideoSource(paths);
            mRendererManager.isNeedDuration(true);
            mRendererManager.onPause();
            mRendererManager.reCreate();
            mEditMode = EditMode.MODE_LIST;

        }

        @Override
        public void onFailure(int rtn) {
            if(mJDProgressDialog != null && mJDProgressDialog.isShowing()){
                mJDProgressDialog.dismiss();
            }
            // The clip keeps its source, and the speed view stays up for another try.
            mOutPaths.put(mCurVideoIndex, mSourcePaths.get(mCurVideoIndex));
            mEditMode = EditMode.MODE_ACTION;
        }

        @Override
        public void onProgress(float progress) {
            JDLog.log("ffmepgonProgress = " + progress);
            if(mJDProgressDialog != null){
                // The value is scaled by 100 and truncated, so 0.426 shows as 42.
                mJDProgressDialog.setProgresss((int)(progress * 100));
            }
        }

        @Override
        public void onProgress(int hours, int minute, int second, int millisecond) {

        }
    };


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mRendererManager != null){
            mRendererManager.onStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mRendererManager != null){
            mRendererManager.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mRendererManager != null){
            mRendererManager.release();
        }
        // Clearing the reference after dismissing means the listener's null checks skip the dialog
        // if a callback arrives after destroy.
        if(mJDProgressDialog != null && mJDProgressDialog.isShowing()){
            mJDProgressDialog.dismiss();
        }
        mJDProgressDialog = null;

        // Clears every sticky event on the default bus, not only ones tied to this screen.
        RxBus.getDefault().removeAllStickyEvents();
    }
}
