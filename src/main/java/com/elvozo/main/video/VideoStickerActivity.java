/*
 * Adds image stickers over a video preview and records each one's texture, scale, start time and
 * duration in GlobalVideoState.stickerInfos. Thirty bundled images fill a grid; tapping one
 * appends a StickerInfo, makes it the selected entry and restarts the preview. StickerEditLayout
 * reports which sticker is being edited, and SelectStickerDurationView writes a start time and
 * duration into that selected entry; mSelectedIndex ties the two views to one entry of the shared
 * list. Commit posts an EditVideoInfo holding the source paths on RxBus and finishes, leaving the
 * stickers in the shared list. Confirming the back dialog clears that list instead.
 */
package com.elvozo.main.video;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvozo.R;
import com.elvozo.main.tool.log.JDLog;
import com.elvozo.main.video.gl.Vector3;
import com.elvozo.main.video.gl.VideoRendererManager;
import com.elvozo.main.video.view.SelectStickerDurationView;
import com.elvozo.main.video.view.StickerEditLayout;
import com.elvozo.main.video.view.dialog.JDDialog;
import com.elvozo.utils.AssetsUtil;
import com.elvozo.utils.DeviceUtil;
import com.elvozo.utils.DipPixelUtil;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.bus.RxBus;

/**
 * 视频特效贴纸
 */

public class VideoStickerActivity extends BaseVideoEditActivity{

    private Button addImage;
    protected RecyclerView mStickerListView;
    /**
     * -1 means no sticker is selected, and the duration listener ignores changes while it holds
     * that value.
     */
    private int mSelectedIndex = -1;
    private SelectStickerDurationView mSelectDurationView;

    protected StickerListAdapter mAdapter;
    private StickerEditLayout mStickerEditLayout;

    private LinearLayout mStickersLayout; //贴纸列表
    private RelativeLayout mRootLayout;

    /**
     * Flipped at the end of every toggleStickerList call, so it decides whether the next toggle
     * shows or hides the panel.
     */
    private boolean mIsStickerListShowing = false;

    /**
     * The index here is the asset number minus one, so position 0 is stickers/1.png.
     */
    private List<Bitmap> mStickers = new ArrayList<>();

    /**
     * Set from the duration view but only ever read for logging.
     */
    private float mStartPosition;

    private Handler mHander = new Handler(Looper.getMainLooper());
    /**
     * Posted when sticker editing stops, so playback pauses 50 ms after the gesture ends.
     */
    private Runnable delayTask = new Runnable() {
        @Override
        public void run() {
            mRendererManager.onPause();
        }
    };


    /**
     * Passes no extras, so the screen works from its inherited source paths and the shared
     * GlobalVideoState.
     */
    public static void startActivity(BaseActivity activity){
        Intent intent = new Intent(activity, VideoStickerActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sticker);
        // The shared sticker list starts empty each time this screen is created.
        GlobalVideoState.stickerInfos.clear();
        GlobalVideoState.resetSticker();

        initView();
    }

    @Override
    protected void initView(){
        super.initView();

        mBackDialog = new JDDialog(this);
        mBackDialog.setTitle("退出编辑？");
        mBackDialog.setLeftBtnText("确定");
        mBackDialog.setLeftBtnListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming exit clears the stickers from this session, so none of them survive;
                // onDestroy then finds nothing to flag.
                GlobalVideoState.stickerInfos.clear();
                GlobalVideoState.resetSticker();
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

        // The preview plays all source clips with subtitle rendering off.
        mRendererManager = new VideoRendererManager();
        mRendererManager.setVideoSource(mSourcePaths); //传递视频文件列表
        mSurfaceView.getHolder().addCallback(mRendererManager.getSurfaceCallback()); //视频在SurfaceView中显示
        mRendererManager.enableRenderSubtitle(false); //设置是否渲染字幕

        addImage = findViewById(R.id.btn_add_image); //列表添加贴纸按钮

        mCommitView.setText("确定");

        mSelectDurationView = findViewById(R.id.video_select_view);
        mStickerEditLayout = findViewById(R.id.sl_edit_sticker);

        //设置贴纸编辑视图的高度为屏幕宽度的3/4
        int height = (int) (DeviceUtil.getScreenWidth(this) * 0.75f);
        // For example, a 1080-px-wide screen gives an edit area 810 px high, which selectSticker
        // also uses when it computes the initial scale.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mStickerEditLayout.getLayoutParams();
        layoutParams.height = height;
        mStickerEditLayout.setLayoutParams(layoutParams);

        mStickersLayout = findViewById(R.id.ll_video_sticker);
        mRootLayout = findViewById(R.id.rl_root);

        mStickerListView = findViewById(R.id.rv_video_stickers);
        // Four columns make the thirty stickers fill eight rows, with the last row half full.
        mStickerListView.setLayoutManager(new GridLayoutManager(this, 4));
        mAdapter = new StickerListAdapter(VideoStickerActivity.this);
        mStickerListView.setAdapter(mAdapter);

        List<Bitmap> stickerThumbs = new ArrayList<>();
        // The same Bitmap objects back both the selection list and the thumbnails, loaded from
        // stickers/1.png through stickers/30.png.
        for (int i=1; i<=30; i++){
            String path = "stickers/" +i+".png";
            Bitmap bitmap = AssetsUtil.readBitmap(path);
            mStickers.add(bitmap);
            stickerThumbs.add(bitmap);
        }
        mAdapter.addThumbs(stickerThumbs);


        mAdapter.setOnItemClickListener(new StickerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectSticker(position);
            }
        });

        initListener();
    }

    /**
     * Builds a sticker from the bitmap at the tapped position, appends it to the shared list and
     * makes it the one being edited. The initial scale is the source height divided by the edit
     * area height; for example, a 720 source on a 1080-wide screen gives 720 / 810, about 0.889,
     * on all three axes.
     */
    private void selectSticker(int position){
        StickerInfo stickerInfo = new StickerInfo();
        stickerInfo.textureW = mStickers.get(position).getWidth();
        stickerInfo.textureH = mStickers.get(position).getHeight();
        stickerInfo.image = mStickers.get(position);
        // Adds one to the position so the path names the same asset file the bitmap was read from.
        stickerInfo.imagePath = "stickers/" +(position + 1)+".png";
        stickerInfo.isEditing = true;

        float initiscale = GlobalVideoState.sourceHeight / (DeviceUtil.getScreenWidth(this) * 0.75f);
        stickerInfo.mScaleV = new Vector3(initiscale, initiscale, initiscale);

        GlobalVideoState.stickerInfos.add(stickerInfo);
        // The new sticker is always the last entry, so its index is size minus one, and the
        // duration view now edits it.
        mSelectedIndex = GlobalVideoState.stickerInfos.size()-1;



        mStickerEditLayout.resetEditLayout(stickerInfo.textureW, stickerInfo.textureH);
        mRendererManager.enableRenderSubtitle(false);

        // The preview restarts from the beginning so the new sticker can be placed against the
        // clip.
        mRendererManager.seekTo(0);
        mRendererManager.onStart();

        toggleStickerList();
    }

    @Override
    protected void initListener(){
        super.initListener();

        mIVPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mRendererManager != null){
                    // The selected state is read before toggleVideo, so it records whether the
                    // video was playing before this tap.
                    mIVPlay.setSelected(mRendererManager.isPlaying());
                    mStickerEditLayout.toggleLayout();
                    mRendererManager.toggleVideo();
                }
            }
        });

        //点击添加贴纸
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStickerList();
            }
        });

        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mCommitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCommit();
            }
        });

        //点击空白区域关闭贴纸选择窗口
        mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsStickerListShowing){
                    toggleStickerList();
                }
            }
        });
        mRendererManager.setOnMediaStateListener(new VideoRendererManager.OnMediaStateListener() {
            @Override
            public void onPrepare(long duration, int width, int height) {
                // Only the first prepare sets the duration, size and timeline, and later prepares
                // leave them untouched. Time is shown as m:ss; for example, 75000 ms gives 1:15
                // and 65000 ms gives 1:05.
                if(mTotalDuration == 0){
                    mTotalDuration = duration;
                    mVideoWidth = width;
                    mVideoHeight = height;

                    // The label update is posted through the top activity's UI thread.
                    BaseActivity.getTopActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int totalSeconds = (int) (mTotalDuration / 1000);
                            int second = totalSeconds%60;
                            int minute = totalSeconds/60;

                            if(second < 10){
                                mEndTime.setText(minute + ":0" + second);
                            }else {
                                mEndTime.setText(minute + ":" + second);
                            }
                        }
                    });
                    mStartPosition = 0;
                    BaseActivity.getTopActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSelectDurationView.videoPrepared(VideoStickerActivity.this, mSourcePaths, mTotalDuration);
                        }
                    });

                    // The preview stays paused after loading until a sticker is chosen or play is
                    // tapped.
                    mRendererManager.onPause();
                }
            }

            @Override
            public void onProgress(final float percent, int curVideoIndex) {

                BaseActivity.getTopActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // percent is a 0 to 1 fraction of the total duration; for example, 0.5 of
                        // 90000 ms sets the bar to 50 and shows 0:45.
                        mPlayerSeek.setProgress((int)(percent*100));
                        int totalSeconds = (int) (mTotalDuration * percent /1000);
                        int second = totalSeconds%60;
                        int minute = totalSeconds/60;

                        if(second < 10){
                            mStartTime.setText(minute + ":0" + second);
                        }else {
                            mStartTime.setText(minute + ":" + second);
                        }
                    }
                });
                JDLog.log("OnMediaState percent = " + percent + " mTotalDuration" + mTotalDuration);
            }

            @Override
            public void onComplete() {
                JDLog.log("OnMediaState onComplete");
            }
        });


        mSelectDurationView.setOnStickerPositionListener(new SelectStickerDurationView.OnStickerPositionListener() {
            @Override
            public void onPosition(float percentStart, float percentDuration) {
                mRendererManager.onPause();
                if(mSelectedIndex != -1){
                    JDLog.log("ygrLog5 onMinVideo = " + mStartPosition + " mSelectedIndex = " + mSelectedIndex);
                    // Fractions become milliseconds; for example, with a 60000 ms total, a start
                    // of 0.25 and a duration of 0.5 give startTime 15000 and duraion 30000.
                    mStartPosition = mTotalDuration * percentStart;
                    // The size check stops a write through an index that no longer exists in the
                    // shared list.
                    if(GlobalVideoState.stickerInfos.size() > mSelectedIndex){
                        JDLog.log("setOnStickerPositionListener start = " + (mTotalDuration  * percentStart) + "duration = " + (mTotalDuration * percentDuration));
                        GlobalVideoState.stickerInfos.get(mSelectedIndex).startTime = (long)(mTotalDuration  * percentStart);
                        GlobalVideoState.stickerInfos.get(mSelectedIndex).duraion = (long)(mTotalDuration * percentDuration);
                    }
                }
            }
        });
        
        mStickerEditLayout.setOnEditStateListener(new StickerEditLayout.OnEditStateListener() {
            @Override
            public void onStart(int selectedIndex) {
                // Touching a sticker makes it the selected entry and resumes playback while it is
                // being edited.
                mSelectedIndex = selectedIndex;
                if (mRendererManager != null){
                    mRendererManager.onStart();
                }
            }

            @Override
            public void onStop() {
                mHander.postDelayed(delayTask, 50);

            }
        });
    }

    /**
     * Only the source paths are sent on; the stickers stay in GlobalVideoState.stickerInfos rather
     * than being cleared as they are on the back dialog.
     */
    private void handleCommit(){
        GlobalVideoState.resetSticker();

        EditVideoInfo editVideoInfo = new EditVideoInfo();
        for (String path : mSourcePaths) {
            editVideoInfo.paths.add(path);
        }

        RxBus.getDefault().post(editVideoInfo);

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Showing makes the panel visible first and then slides it up from 200 dp below. Hiding slides
     * it down and sets it GONE only when the animation ends.
     */
    private void toggleStickerList(){
        if (!mIsStickerListShowing){ //显示贴纸列表
            ObjectAnimator showAnimator = ObjectAnimator.ofFloat(mStickersLayout, "translationY", DipPixelUtil.dip2px(200), 0);
            showAnimator.setDuration(200);
            showAnimator.start();
            mStickersLayout.setVisibility(View.VISIBLE);
        }else{ //隐藏贴纸列表
            ObjectAnimator hiddenAnimator = ObjectAnimator.ofFloat(mStickersLayout, "translationY",
                    0,  DipPixelUtil.dip2px(200));
            hiddenAnimator.setDuration(200);

            hiddenAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mStickersLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            hiddenAnimator.start();
        }
        mIsStickerListShowing = !mIsStickerListShowing;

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
        mSelectDurationView.release();
        // Every sticker still in the shared list is flagged hasAdded as the screen goes; after a
        // commit that means all of them.
        if(GlobalVideoState.stickerInfos.size() > 0){
            for (StickerInfo info : GlobalVideoState.stickerInfos){
                info.hasAdded = true;
            }
        }

        if (mRendererManager != null){
            mRendererManager.release();
        }

    }
}
