/*
 * Base screen that video editing subclasses build on. initView copies the selected clip paths from
 * GlobalVideoState, finds the shared title bar, time labels, play button, seek bar and preview
 * surface, and sizes the preview. initListener then wires those views to mRendererManager, which a
 * subclass assigns for playback. initView has to run before initListener, because the listeners
 * attach to views that initView looks up.
 */
package com.elvozo.main.video;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.main.tool.log.JDLog;
import com.elvozo.main.video.gl.VideoRendererManager;
import com.elvozo.main.video.view.dialog.JDDialog;
import com.elvozo.main.video.view.dialog.JDProgressDialog;
import com.elvozo.utils.DeviceUtil;
import com.elvozo.utils.PathConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.base.BaseViewModel;

public class BaseVideoEditActivity extends BaseActivity {
    private final String TAG = "VideoEditActivity";
    protected static final String EXTRA_VIDEO_PATH = "video_path";
    protected ImageView mBackView;
    protected TextView mTitleText;
    protected TextView mCommitView;
    protected ImageView mRightView;
    protected TextView mStartTime;
    protected TextView mEndTime;
    protected long mTotalDuration;
    protected ImageView mIVPlay;
    protected SeekBar mPlayerSeek;
    protected RelativeLayout mSurfaceLayout;
    protected SurfaceView mSurfaceView;

    protected VideoRendererManager mRendererManager;

    /**
     * Filled by initView with a separate list holding the globally selected paths, so later
     * changes to GlobalVideoState.selectedVideoPaths do not alter it.
     */
    protected ArrayList<String> mSourcePaths = null;

    protected int mVideoWidth;
    protected int mVideoHeight;

    protected String mCacheFolder = PathConfig.getVideoCacheDir();

    /**
     * Relies on mCacheFolder being set first, since instance fields initialise in declaration
     * order.
     */
    protected String mOutVideoPath =  mCacheFolder + "/edit_out.mp4";

    /**
     * Optional confirm-on-exit dialog; while a subclass leaves it null, back goes straight to
     * finish().
     */
    protected JDDialog mBackDialog;
    protected JDProgressDialog mJDProgressDialog;

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return 0;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    public BaseViewModel initViewModel() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics page-session calls, paired with onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void initView(){
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Zeroes texture ids left on stickers from earlier use before any renderer in this screen
        // reads them.
        GlobalVideoState.resetSticker();
        mSourcePaths = new ArrayList<>();
        for (String sourcePath: GlobalVideoState.selectedVideoPaths
             ) {
            mSourcePaths.add(sourcePath);
        }

        mBackView = findViewById(R.id.iv_back);
        mTitleText = findViewById(R.id.tv_title);
        mCommitView = findViewById(R.id.tv_right);
        mRightView = findViewById(R.id.iv_right_left);
        mCommitView.setVisibility(View.VISIBLE);
        mCommitView.setText("发布");

        mStartTime = findViewById(R.id.tv_cur_time);
        mEndTime = findViewById(R.id.tv_end_time);
        mIVPlay = findViewById(R.id.iv_play);
        mSurfaceLayout = findViewById(R.id.gl_rl_edit_video);

        //按屏幕宽度设置预览区域高度
        int height = (int) (DeviceUtil.getScreenWidth(this) * 0.75f);
        // The height is three quarters of the screen width, a 4:3 box, so a 1080 px wide screen
        // gives 810 px. The cast requires the preview's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSurfaceLayout.getLayoutParams();
        params.height = height;
        mSurfaceLayout.setLayoutParams(params);

        mSurfaceView = findViewById(R.id.edit_video_sufaceview);

        mPlayerSeek = findViewById(R.id.player_seek);
        // seekTo receives this 0 to 100 progress value unchanged.
        mPlayerSeek.setMax(100);
    }

    @Override
    public void onBackPressed() {
        // If the dialog is already showing, a second back press finishes the activity instead of
        // showing it again.
        if (mBackDialog != null && !mBackDialog.isShowing()) {
            mBackDialog.show();
        } else {
            finish();
        }
    }


    protected void initListener(){
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBackDialog != null && !mBackDialog.isShowing()) {
                    mBackDialog.show();
                } else {
                    finish();
                }

            }
        });


        mIVPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRendererManager != null) {
                    // The selected state is read before the toggle, so it records whether playback
                    // was running: a press while playing marks the button selected and then
                    // pauses.
                    mIVPlay.setSelected(mRendererManager.isPlaying());
                    mRendererManager.toggleVideo();
                }
            }
        });
        mPlayerSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                JDLog.log("onProgressChanged progress = " + progress + " fromUser = " + fromUser);
                // Progress set by code seeks only while paused. User drags seek once, in
                // onStopTrackingTouch, rather than on every tick.
                if (!mRendererManager.isPlaying() && !fromUser){
                    mRendererManager.seekTo(progress);
                }
                mIVPlay.setSelected(false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback stays paused while the thumb is held, and restarts after the seek on
                // release.
                mRendererManager.onPause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                JDLog.log("onProgressChanged2 progress = " + seekBar.getProgress());
                mRendererManager.seekTo(seekBar.getProgress());
                mRendererManager.onStart();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog's window is not left attached after the activity is gone.
        if (mBackDialog != null) {
            mBackDialog.dismiss();
        }
        mBackDialog = null;
        super.onDestroy();
    }
}
