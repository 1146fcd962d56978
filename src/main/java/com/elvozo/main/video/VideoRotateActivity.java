/*
 * Lets the user turn the clip shown in the single-clip editor in 90-degree steps and then commit
 * the clip list. Each tap on the action icon stores the new angle in GlobalVideoState, at
 * userRotationAngles[mCurVideoIndex] and in sourceUserRotate, then restarts rendering and applies
 * the angle. onRenderComplete then pauses rendering unless the clip was switched from the list.
 * Commit posts the source paths on RxBus and closes the screen; the angles travel through
 * GlobalVideoState, not in the posted object.
 */
package com.elvozo.main.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elvozo.R;
import com.elvozo.main.video.gl.VideoRendererManager;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.bus.RxBus;

public class VideoRotateActivity extends VideoSimgleEditActivity implements VideoRendererManager.OnRenderStateListener {
    private final String TAG = "VideoSubtitleActivity";

    private int mCurRotateIndex = 0;
    /**
     * Indexed by mCurRotateIndex, so position i holds i times 90 degrees.
     */
    private int[] angles = new int[]{0, 90, 180, 270};


    /**
     * Stays false until the first tap, so onRenderComplete leaves normal playback running until
     * the user rotates.
     */
    private boolean mHasRotate = false;

    public static void startActivity(BaseActivity activity) {
        Intent intent = new Intent(activity, VideoRotateActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_rotate);

        initView();

    }
    @Override
    protected void initView() {
        super.initView();
        mRendererManager.enableAutoRotate(false);
        mCommitView.setText("确定");
        mActionIV.setImageResource(R.mipmap.ic_rotate);
        mRendererManager.setOnRenderStateListener(this);
        initListener();
    }
    @Override
    protected void initListener() {
        super.initListener();
        mActionIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHasRotate = true;
                // Rendering is started again so the new angle gets drawn; onRenderComplete pauses
                // it once that render completes.
                mRendererManager.onStart();
                // Turns the shown clip 90 degrees on from its own stored angle, through 0, 90, 180,
                // 270 and back to 0 on the fourth tap.
                mCurRotateIndex = GlobalVideoState.userRotationAngles.get(mCurVideoIndex) / 90 + 1;
                // Worked case: a stored 270 gives 270 / 90 + 1 = 4, and 4 % 4 = 0 selects 0
                // degrees.
                mCurRotateIndex = mCurRotateIndex%4;


                GlobalVideoState.sourceUserRotate = angles[mCurRotateIndex];
                // Cleared so that onRenderComplete treats this render as a rotation of the current
                // clip and pauses.
                videoIndexChange = false;
                // mCurVideoIndex must be valid in userRotationAngles, which has to stay the same
                // length as the source list.
                GlobalVideoState.userRotationAngles.set(mCurVideoIndex,angles[mCurRotateIndex]);
                mRendererManager.setRotateAngle(angles[mCurRotateIndex]);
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
    }
    @Override
    public void onRenderStart() {

    }
    @Override
    public void onRenderComplete() {

        // Pauses only after a rotation tap on the same clip; after a list switch, the new clip
        // keeps playing.
        if (mRendererManager != null && mHasRotate && !videoIndexChange) {
            mRendererManager.onPause();
        }
    }
    private void handleCommit() {

        EditVideoInfo info = new EditVideoInfo();
        // Only the paths are copied into the event.
        for (String path : mSourcePaths) {
            info.paths.add(path);
        }
        RxBus.getDefault().post(info);
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mRendererManager != null) {
            // Rendering resumes with the visible screen and pauses in onPause.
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
            // Frees the renderer when the screen is destroyed.
            mRendererManager.release();
        }
    }

    public enum EditType {
        ROTATE, CLIP, SPEED, SUBTITLE
    }

}
