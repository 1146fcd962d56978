/*
 * Trims one clip of a multi-clip selection to a chosen time range and hands every clip's path back
 * to the rest of the app. Tapping the action icon swaps the clip list for a range picker set to
 * the full duration. Dragging the picker's handles pauses the preview, seeks it and stores the
 * start and end in milliseconds. Committing in action mode encodes that range to a new cache file
 * through EpEditor, whose listener makes the file the current clip's source. Committing in list
 * mode writes all output paths into GlobalVideoState, posts a clip event and finishes.
 */
package com.elvozo.main.video;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.elvozo.R;
import com.elvozo.main.tool.log.JDLog;
import com.elvozo.main.video.view.clipview.VideoClipView;
import com.elvozo.main.video.view.dialog.JDProgressDialog;
import com.elvozo.utils.FileUtil;
import com.elvozo.utils.PathConfig;

import java.util.ArrayList;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.bus.RxBus;

/**
 * <pre>
 *      desc   : 视频裁剪
 * </pre>
 */
public class VideoClipActivity extends VideoSimgleEditActivity {

    private final String TAG = "VideoClipActivity";

    private LinearLayout mClipVideoListLayout;

    private VideoClipView mVideoClipView;

    /**
     * Picker positions in milliseconds; clipVideo receives them divided by 1000, as seconds.
     */
    private float mStartPosition;

    private float mEndPosition;

    /**
     * Output files in the order they were created, kept so onProgress can delete older ones from
     * the front.
     */
    private ArrayList<String> mTempPath = new ArrayList<>();

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, VideoClipActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_clip);
        initView();
        // Each clip's output starts as its own source, so committing without trimming passes the
        // sources back unchanged.
        for (int i = 0; i < mSourcePaths.size(); i++) {
            mOutPaths.put(i, mSourcePaths.get(i));
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mCacheFolder = PathConfig.getVideoClipCacheDir();
        // The dialog has no button and is shown while an encode runs, with its progress updated
        // from onProgress.
        mJDProgressDialog = new JDProgressDialog(this);
        mJDProgressDialog.setBtnVisible(View.GONE);
        mJDProgressDialog.setTitle("loading");
        /*获取裁剪视频列表的布局*/
        mClipVideoListLayout = findViewById(R.id.ll_video_list);
        /*修改action的icon到资源库*/
        mActionIV.setImageResource(R.mipmap.ic_video_clip);
        //初始化视频裁剪view
        initVideoClipView();
        /*初始化监听*/
        initListener();
    }
    
    @Override
    protected void initListener() {
        super.initListener();
        mActionIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*状态切换，隐藏裁剪视频列表，显示裁剪view*/
                mClipVideoListLayout.setVisibility(View.GONE);
                mVideoClipView.setVisibility(View.VISIBLE);
                // Resetting the range to 0..mTotalDuration means committing without moving a
                // handle gives a duration equal to the total, so clipVideo takes its no-clip
                // branch.
                mEditMode = EditMode.MODE_ACTION;
                /*保存开始时间戳*/
                mStartPosition = 0;
                /*保存结束时间戳*/
                mEndPosition = mTotalDuration;

                BaseActivity.getTopActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        /*初始化裁剪的chooseView*/
                        mVideoClipView.videoPrepared(VideoClipActivity.this, mSourcePaths.get(mCurVideoIndex), mTotalDuration);
                    }
                });

            }
        });

        /*点击视频裁剪确认的监听*/
        mCommitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JDLog.log("VideoClipActivity", "ygrLog5 mStartPosition = " + mStartPosition + " mEndPosition = " + mEndPosition + " mTotalDuration = " + mTotalDuration);
                if (mEditMode == EditMode.MODE_ACTION) {
                    /*将视频裁剪后输出到本地缓存文件*/
                    clipVideo(mStartPosition / 1000.0f, (mEndPosition - mStartPosition) / 1000.0f);
                } else {
                    /*将修改后的item保存到集合中，退出当前页面*/
                    EditVideoInfo info = new EditVideoInfo();
                    // Output paths are copied into the shared selection by position, starting at
                    // index 0.
                    int i = 0;
                    for (String path : mOutPaths.values()) {
                        GlobalVideoState.selectedVideoPaths.set(i, path);
                        i++;
                    }
                    // The current clip's slot is then set again, looked up by its own key.
                    GlobalVideoState.selectedVideoPaths.set(mCurVideoIndex, mOutPaths.get(mCurVideoIndex));
                    info.type = EditVideoInfo.TYPE_CLIP;
                    // The event carries only the clip type; receivers read the new paths from
                    // GlobalVideoState.
                    RxBus.getDefault().post(info);
                    VideoClipActivity.this.finish();
                }
            }
        });
    }

    private void initVideoClipView() {
        mVideoClipView = findViewById(R.id.video_clip_view);
        mVideoClipView.setOnVideoClipListener(new VideoClipView.OnVideoClipListener() {
            @Override
            public void onStartClipPosition(int position) {
                // Playback is paused before seeking so the preview holds on the frame at the
                // handle instead of playing on.
                mRendererManager.onPause();
                JDLog.log("ygrLog5 onMinVideo = " + mStartPosition);
                mRendererManager.seekTo2(position);
                mStartPosition = position;
            }

            @Override
            public void onEndClipPosition(int position) {
                mRendererManager.onPause();
                JDLog.log("ygrLog2 onMinVideo = " + mEndPosition);
                mRendererManager.seekTo2(position);
                mEndPosition = position;
                JDLog.log("ygrLog5 onMaxVideo = " + position);
            }

            @Override
            public void onVideoSave() {

            }
        });
    }

    /**
     * 视频裁剪
     *
     * @param start    开始时间（单位秒）
     * @param duration 裁剪时长（单位秒）
     */
    private void clipVideo(float start, float duration) {
        /*如果裁剪时长就是总时长，无需裁剪，返回*/
        if (duration * 1000 == mTotalDuration) {
            mClipVideoListLayout.setVisibility(View.VISIBLE);
            mVideoClipView.setVisibility(View.GONE);
            mEditMode = EditMode.MODE_LIST;
        } else {
            if (mJDProgressDialog != null && !mJDProgressDialog.isShowing()) {
                mJDProgressDialog.show();
            }
            //获取本地视频地址
            EpVideo epVideo = new EpVideo(mSourcePaths.get(mCurVideoIndex));
            epVideo.clip(start, duration);
            // The timestamp keeps repeated trims of one clip from sharing a file, and the index
            // suffix separates clips, e.g. clip_out_<millis>_2.mp4 for the third clip.
            String outPath = mCacheFolder + "/clip_out_" + System.currentTimeMillis() + "_" + mCurVideoIndex + ".mp4";
            mTempPath.add(outPath);
            // The output path is recorded before the encode finishes; onFailure puts the source
            // back.
            mOutPaths.put(mCurVideoIndex, outPath);
            EpEditor.exec(epVideo, new EpEditor.OutputOption(outPath), mOnEditorListener);
        }
    }

    private OnEditorListener mOnEditorListener = new OnEditorListener() {
        @Override
        public void onSuccess() {
            // The dialog is dismissed here, while the view changes below are posted with
            // runOnUiThread so they run on the main thread.
            if (mJDProgressDialog != null && mJDProgressDialog.isShowing()) {
                mJDProgressDialog.dismiss();
            }
            VideoClipActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mClipVideoListLayout.setVisibility(View.VISIBLE);
                mVideoClipView.setVisibility(View.GONE);
                }
            });

            //将截取的视频添加到视频集合中，并刷新数据源
            mSourcePaths.set(mCurVideoIndex, mOutPaths.get(mCurVideoIndex));
            //截取的视频添加到视频集合中
            ArrayList<String> paths = new ArrayList<>();
            paths.add(mOutPaths.get(mCurVideoIndex));
            // The renderer is reloaded with the new file alone and then reset.
            mRendererManager.setVideoSource(paths);
            mRendererManager.isNeedDuration(true);
            mRendererManager.reset();
            mEditMode = EditMode.MODE_LIST;
        }

        @Override
        public void onFailure(int rtn) {
            // On failure the view stays in action mode, so the user can adjust the range and
            // commit again; the clip keeps its source as its output.
            JDLog.log("VideoClipActivity rtn = " + rtn);
            mOutPaths.put(mCurVideoIndex, mSourcePaths.get(mCurVideoIndex));
            if (mJDProgressDialog != null && mJDProgressDialog.isShowing()) {
                mJDProgressDialog.dismiss();
            }
        }

        @Override
        public void onProgress(float progress) {
            // Once a second output path is queued, the oldest file is deleted while the new
            // encode runs, unless a clip still plays it or takes it as its output.
            if (mTempPath.size() >= 2 && FileUtil.isFileExist(mTempPath.get(0))
                    && !mSourcePaths.contains(mTempPath.get(0)) && !mOutPaths.containsValue(mTempPath.get(0))) {
                FileUtil.deleteFile(mTempPath.get(0));
                mTempPath.remove(0);
            }
            if(mJDProgressDialog != null) {
                // The fraction is scaled to a percentage; for example 0.375 becomes 37, because
                // the cast drops the fraction.
                mJDProgressDialog.setProgresss((int) (progress * 100));
            }
        }

        @Override
        public void onProgress(int hours, int minutes, int seconds, int us) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The null checks cover lifecycle callbacks that run when the renderer was not created by
        // the superclass.
        if (mRendererManager != null) {
            mRendererManager.onStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mRendererManager != null) {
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
        if (mRendererManager != null) {
            mRendererManager.release();
        }
        // The dialog is dismissed before the reference is dropped, so a window that is still
        // showing is not left attached to the finished activity.
        if (mJDProgressDialog != null && mJDProgressDialog.isShowing()) {
            mJDProgressDialog.dismiss();
        }
        mJDProgressDialog = null;
        // Sticky events are cleared from the bus so none is delivered again to subscribers that
        // register after this screen closes.
        RxBus.getDefault().removeAllStickyEvents();
    }
}
