/*
 * Serves as a base for single-clip edit screens. It plays one clip at a time from mSourcePaths
 * through a VideoRendererManager and shows every clip as a thumbnail in a four-column grid.
 * Picking a thumbnail switches the clip and applies its stored rotation. Deleting a clip removes
 * it at the same index from GlobalVideoState.selectedVideoPaths, userRotationAngles, mSourcePaths
 * and mOutPaths, so all four stay in step. Renderer callbacks update the seek bar and time labels
 * on the UI thread, while thumbnails are decoded on their own HandlerThread.
 */
package com.elvozo.main.video;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvozo.R;
import com.elvozo.main.tool.log.JDLog;
import com.elvozo.main.video.gl.VideoRendererManager;
import com.elvozo.main.video.view.dialog.JDDialog;
import com.elvozo.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import me.goldze.mvvmhabit.base.BaseActivity;

public class VideoSimgleEditActivity extends BaseVideoEditActivity {

    public enum EditMode {
        MODE_LIST,
        MODE_ACTION
    }

    protected RecyclerView mVideoListView;
    protected EditListVideoAdapter mAdapter;

    protected ImageView mActionIV;

    /**
     * Index shared by mSourcePaths, GlobalVideoState.selectedVideoPaths and userRotationAngles,
     * which are kept at the same length and in the same order.
     */
    protected int mCurVideoIndex;

    @SuppressLint("HashMapInitialCapacity")
    protected HashMap<Integer, String> mOutPaths = new HashMap<>();

    protected EditMode mEditMode = EditMode.MODE_LIST;

    /**
     * Set true by a list click that picks another clip, and cleared by any list click; subclasses
     * read it to tell a clip switch from their own actions.
     */
    protected boolean videoIndexChange = false;

    @Override
    protected void initView() {
        super.initView();
        mBackDialog = new JDDialog(this);
        mBackDialog.setTitle("退出编辑？");
        mBackDialog.setLeftBtnText("确定");
        mBackDialog.setLeftBtnListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        mBackDialog.setRightBtnText("取消");
        mBackDialog.setRightBtnListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mBackDialog.dismiss();
            }
        });
        GlobalVideoState.isAddStartAndEndVideo = false;
        mRendererManager = new VideoRendererManager();
        mCurVideoIndex = 0;
        ArrayList<String> curVideoPaths = new ArrayList<>();
        // Only the first clip is loaded, so mSourcePaths must hold at least one entry, or get(0)
        // throws.
        curVideoPaths.add(mSourcePaths.get(mCurVideoIndex));
        mRendererManager.setVideoSource(curVideoPaths);
        mSurfaceView.getHolder().addCallback(mRendererManager.getSurfaceCallback());
        mCommitView.setText("确定");
        mTVSelectedVideo = findViewById(R.id.tv_selected_video_tips);
        mTVSelectedVideo.setText( "选中" + mSourcePaths.size() + "个文件");

        mActionIV = findViewById(R.id.iv_action);

        initVideoList();

    }

    @Override
    protected void initListener() {
        super.initListener();
        mRendererManager.setOnMediaStateListener(new VideoRendererManager.OnMediaStateListener() {
            @Override
            public void onPrepare(long time, int videoWidth, int videoHeight) {

                // Stored so that onProgress can turn its percent into a time.
                mTotalDuration = time;
                mVideoWidth = videoWidth;
                mVideoHeight = videoHeight;

                // The update is moved onto the UI thread so the renderer callback can change
                // views.
                BaseActivity.getTopActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The duration is treated as milliseconds: 125,000 gives 125 seconds and
                        // the label "2:05". Minutes are not zero-padded.
                        int totalSeconds = (int) (mTotalDuration / 1000);
                        int timeSecond = totalSeconds % 60;
                        int timeMinute = totalSeconds / 60;

                        if (timeSecond < 10) {
                            mEndTime.setText(timeMinute + ":" + "0" + timeSecond);
                        } else {
                            mEndTime.setText(timeMinute + ":" + timeSecond);
                        }

                    }
                });
            }

            @Override
            public void onProgress(float percent, int curVideoIndex) {
                BaseActivity.getTopActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // percent is a fraction from 0 to 1. With 125,000 ms and 0.5, the bar is
                        // set to 50 and the label reads "1:02".
                        mPlayerSeek.setProgress((int) (100 * percent));
                        int totalSeconds = (int) (mTotalDuration * percent / 1000);
                        int timeSecond = totalSeconds % 60;
                        int timeMinute = totalSeconds / 60;
                        if (timeSecond < 10) {
                            mStartTime.setText(timeMinute + ":" + "0" + timeSecond);
                        } else {
                            mStartTime.setText(timeMinute + ":" + timeSecond);
                        }
                    }
                });
                JDLog.log("VideoonProgress = " + percent);
            }

            @Override
            public void onComplete() {
                JDLog.log("OnMediaState onComplete");
            }
        });


    }

    private void initVideoList() {
        mVideoListView = findViewById(R.id.rv_video);
        mVideoListView.setLayoutManager(new GridLayoutManager(this, 4));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ResourceUtil.getDrawable(R.color.gray));
        mVideoListView.addItemDecoration(divider);
        mAdapter = new EditListVideoAdapter(this);
        mVideoListView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new EditListVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // A click on the clip already shown only clears the flag; nothing is reloaded.
                videoIndexChange = false;
                if (mCurVideoIndex != position) {
                    videoIndexChange = true;
                    mCurVideoIndex = position;
                    // The clip's stored angle is applied before it is reloaded.
                    mRendererManager.setRotateAngle(GlobalVideoState.userRotationAngles.get(mCurVideoIndex));
                    resetVideo();
                }
            }

            @Override
            public void onItemDelete(int position) {
                // All three lists are removed at the same index so later indexes stay aligned.
                GlobalVideoState.selectedVideoPaths.remove(position);
                GlobalVideoState.userRotationAngles.remove(position);
                mSourcePaths.remove(position);
                // mOutPaths is keyed by position too: later entries move down one slot.
                for (int i = position; i < mSourcePaths.size(); i++) mOutPaths.put(i, mOutPaths.get(i + 1));
                mOutPaths.remove(mSourcePaths.size());
                // Checks the global list, which has just lost the same entry as mSourcePaths. If
                // clips remain, playback restarts at index 0; if none remain, the screen closes.
                if(GlobalVideoState.selectedVideoPaths.size() > 0 ){
                    mCurVideoIndex = 0;
                    resetVideo();
                }else{
                    finish();
                }

                Toast.makeText(VideoSimgleEditActivity.this, "删除:" + position, Toast.LENGTH_LONG).show();
            }
        });
        // Thumbnails are extracted on a background thread and handed to the adapter on the UI thread
        mThread = new HandlerThread("VideoThumbs");
        // One background thread runs the posted tasks one at a time in posting order, so
        // thumbnails reach the adapter in list order.
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        if (mHandler != null) {
            // Each task keeps the path it was given at posting time, so later deletions do not
            // change tasks already queued.
            for (final String path : mSourcePaths) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        // A file that cannot be read gets an empty thumbnail, so the rows stay in
                        // list order.
                        Bitmap frame = null;
                        try {
                            mediaMetadataRetriever.setDataSource(path);
                            frame = mediaMetadataRetriever.getFrameAtTime();
                        } catch (RuntimeException e) {
                            JDLog.printError(e);
                        }
                        final Bitmap bitmap = frame;
                        VideoSimgleEditActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.addThumb(bitmap);
                            }
                        });
                        // The retriever is released only after the bitmap has been handed to the
                        // UI thread.
                        GlobalVideoState.releaseRetriever(mediaMetadataRetriever);
                    }
                });

            }
        }

    }

    /**
     * Rebuilds the one-item source list from mCurVideoIndex, the same way initView loads clip 0,
     * and then resets the renderer; callers must set mCurVideoIndex first.
     */
    protected void resetVideo() {
        ArrayList<String> curVideoPaths = new ArrayList<>();
        curVideoPaths.add(mSourcePaths.get(mCurVideoIndex));
        mRendererManager.isNeedDuration(true);
        mRendererManager.setVideoSource(curVideoPaths);
        mRendererManager.reset();
    }

    /**
     * Runs on mThread's looper and carries the thumbnail decoding work.
     */
    Handler mHandler;
    HandlerThread mThread;

    private TextView mTVSelectedVideo;

}
