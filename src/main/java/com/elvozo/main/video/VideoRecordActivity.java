/*
 * Runs a camera recording screen. A CameraRendererManager draws the camera onto the SurfaceView
 * and records to a timestamped MP4 in the video cache folder, and the record button starts or
 * stops recording depending on mIsStartRecord. The manager's listener reports start, stop and
 * progress, and progress and stop are posted as messages to mTimeHandler. That handler updates the
 * mm:ss label, stops at the time limit and, on stop, hands the single recorded file to the edit
 * screen through GlobalVideoState. An orientation listener feeds the device angle to the manager,
 * and a headset receiver is registered in onCreate and removed in onDestroy.
 */
package com.elvozo.main.video;

import android.bluetooth.BluetoothHeadset;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvozo.Env;
import com.elvozo.R;
import com.elvozo.main.tool.log.JDLog;
import com.elvozo.main.video.gl.CameraRendererManager;
import com.elvozo.main.video.gl.GLThread;
import com.elvozo.utils.PathConfig;

import java.util.ArrayList;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.base.BaseViewModel;

public class VideoRecordActivity extends BaseActivity {

    private OrientationEventListener mOrientationEventListener;
    private static final String TAG = "VideoRecordActivity";
    private SurfaceView mSurfaceView;
    private CameraRendererManager mRecorderManager;
    private ImageView mSwitchCamera, mRecord;
    private ImageView back;
    private TextView mLeftText,mRecordTips;
    //头戴式耳机广播
    private HeadSetReceiver mReceiver;
    /**
     * Set only by the recorder's onStart and onStop callbacks, never by the button itself, so the
     * button's next action follows what the recorder has reported.
     */
    boolean mIsStartRecord;
    private TextView  mRecordTimeText;
    private int mScreenOrientation = 0;
    private final int MSG_START = 0;
    private final int MSG_STOP = 1;
    /**
     * Elapsed recording time in whole seconds, taken from the most recent progress timestamp.
     */
    private int mTotalRecordTime = 0;
    /**
     * Limit in seconds that mTotalRecordTime is checked against; 240 seconds is four minutes.
     */
    private int mMaxRecordTime = 240;
    private String mCacheFolder = PathConfig.getVideoRecordCacheDir();
    private String mVideoRecordPath = mCacheFolder + "/record_out.mp4";
    public static void startActivity(BaseActivity activity) {
        Intent intent = new Intent(activity, VideoRecordActivity.class);
        activity.startActivity(intent);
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
    public int initContentView(Bundle savedInstanceState) {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A millisecond timestamp in the file name gives each screen instance its own output file,
        // replacing the fixed record_out.mp4 name from the field initializer.
        mVideoRecordPath = mCacheFolder + "/" + System.currentTimeMillis() + "_record_out.mp4";
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mReceiver = new HeadSetReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        mFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        // Registered before the view is built, and onDestroy unregisters it, so these two calls
        // must stay paired.
        VideoRecordActivity.this.registerReceiver(mReceiver, mFilter);

        setContentView(R.layout.activity_record_video);
        initView();
    }

    private void initView() {
        mSurfaceView = findViewById(R.id.record_video_sufaceview);
        mRecorderManager = new CameraRendererManager();
        // The manager records to this path, and MSG_STOP later hands the same field to the edit
        // screen, so the two must refer to the same file.
        mRecorderManager.setRecordPath(mVideoRecordPath);
        mSurfaceView.getHolder().addCallback(mRecorderManager.getSurfaceCallback());
        mSwitchCamera = findViewById(R.id.iv_swicth_camera);
        mRecord = findViewById(R.id.iv_start_record);
        back = findViewById(R.id.iv_back);
        mLeftText = findViewById(R.id.tv_title);
        mLeftText.setText("录像");
        mRecordTimeText = findViewById(R.id.tv_record_time);
        mRecordTips = findViewById(R.id.tv_record_tips);
        initListener();
    }

    private void initListener() {
        mSwitchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecorderManager.switchCamera();
            }
        });
        mRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only asks the manager to start or stop; mIsStartRecord changes when
                // the listener answers.
                if (!mIsStartRecord) {
                    mRecorderManager.startRecord();
                } else {
                    mRecorderManager.stopRecord();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecorderManager.setOnVideoRecordListener(new GLThread.OnVideoRecordListener() {
            @Override
            public void onStart() {
                mIsStartRecord = true;
            }

            @Override
            public void onStop() {
                mIsStartRecord = false;
                mTimeHandler.sendEmptyMessage(MSG_STOP);
            }

            @Override
            public void onProgress(long timeStamp) {
                // Each progress timestamp is boxed into msg.obj as a Long, and handleMessage
                // unboxes it with a long cast.
                Message message = mTimeHandler.obtainMessage();
                message.obj = timeStamp;
                message.what = MSG_START;
                mTimeHandler.sendMessage(message);
            }
        });
        mOrientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                //竖屏
                if (((orientation > 0) && (orientation < 45)) || (orientation > 315) && (orientation < 360)) {
                    mScreenOrientation = 0;
                    if(mRecordTips.getVisibility() != View.VISIBLE){
                        mRecordTips.setVisibility(View.VISIBLE);
                    }
                } else if ((orientation >= 45) && (orientation < 135)) {
                    //正向右横屏
                    mScreenOrientation = 270;
                    if(mRecordTips.getVisibility() != View.GONE){
                        mRecordTips.setVisibility(View.GONE);
                    }
                    mRecordTips.setVisibility(View.GONE);
                } else if ((orientation >= 135) && (orientation < 225)) {
                    //反向、倒版
                    mScreenOrientation = 180;

                    if(mRecordTips.getVisibility() != View.VISIBLE){
                        mRecordTips.setVisibility(View.VISIBLE);
                    }
                    mRecordTips.setVisibility(View.GONE);
                } else if ((orientation >= 225) && (orientation < 315)) {
                    //左横屏
                    mScreenOrientation = 90;
                    if(mRecordTips.getVisibility() != View.GONE){
                        mRecordTips.setVisibility(View.GONE);
                    }
                }

                // Sent on every sensor callback, even when the value has not changed.
                mRecorderManager.setScreenOrientation(mScreenOrientation);
                JDLog.log("onOrientationChanged = " + mScreenOrientation);
            }
        };
        // Enabled only when the sensor can report orientation; otherwise mScreenOrientation stays
        // at its initial 0.
        if (mOrientationEventListener.canDetectOrientation()) {
            mOrientationEventListener.enable();
        } else {
            mOrientationEventListener.disable();
        }
        mSurfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the preview asks the manager to focus the camera.
                if(mRecorderManager != null){
                    mRecorderManager.focus();
                }
            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The recorder's start and stop follow the activity's visible period.
        mRecorderManager.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mRecorderManager.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRecorderManager.release();
        mOrientationEventListener.disable();
        unregisterReceiver(mReceiver);
        AudioManager audioManager = (AudioManager) Env.getContext().getSystemService(AUDIO_SERVICE);
        // Puts the shared audio mode back to MODE_NORMAL on exit, going through the application
        // context from Env.
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    /**
     * Built on the main thread with that thread's looper, so handleMessage can update views
     * directly.
     */
    private Handler mTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START:
                    long time = (long) msg.obj;
                    if (mIsStartRecord) {
                        // Drops any progress messages still waiting in the queue; the recorder
                        // posts fresh ones on later callbacks.
                        mTimeHandler.removeMessages(MSG_START);
                        // The limit check uses the total from the previous message, so recording
                        // stops on the first progress message after 240 seconds is reached, and
                        // this message's time is not shown.
                        if (mTotalRecordTime >= mMaxRecordTime) {
                            mRecorderManager.stopRecord();
                            break;
                        }
                        // The timestamp is divided by 1,000,000, so it is treated as microseconds.
                        // For example, 75,000,000 gives 75 seconds, so second is 15, minute is 1
                        // and the label reads "01:15".
                        mTotalRecordTime = (int) (time / (1000 * 1000));
                        int second = mTotalRecordTime % 60;
                        String secondText = second + "";
                        if (second < 10) {
                            secondText = "0" + second;
                        }
                        int minute = mTotalRecordTime / 60;
                        String minuteText = minute + "";
                        if (minute < 10) {
                            minuteText = "0" + minute;
                        }
                        mRecordTimeText.setText(minuteText + ":" + secondText);
                    }
                    break;
                case MSG_STOP:
                    VideoRecordActivity.this.finish();

                    // Builds a fresh one-item selection holding the new recording.
                    // userRotationAngles is cleared and refilled with one 0 per path, so both
                    // lists keep the same length, which the edit screens rely on when they index
                    // them together.
                    GlobalVideoState.selectedVideoPaths = new ArrayList<String>();
                    GlobalVideoState.selectedVideoPaths.add(mVideoRecordPath);
                    GlobalVideoState.userRotationAngles.clear();
                    if (GlobalVideoState.userRotationAngles.size() == 0) {
                        for(int i=0;i<GlobalVideoState.selectedVideoPaths.size();i++){
                            GlobalVideoState.userRotationAngles.add(0);
                        }

                    }
                    GlobalVideoState.isRecordVideo = true;
                    VideoEditActivity.startActivity(VideoRecordActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

}
