/*
 * Lets the user record a voice track over the video being edited, then preview it and commit it.
 * Clicks on the record button step through three states: none starts the SoundRecorder, recording
 * stops it, and finished deletes the file and resets. The state only moves to recording or
 * finished inside the recorder's listener callbacks. During preview, the renderer's progress
 * callback compares the playback time with the chosen start and the recorded length, and switches
 * between the video's sound and the recorded file. Committing appends a RecordAudioInfo to the
 * shared GlobalVideoState, which is cleared on entry and on a confirmed exit.
 */
package com.elvozo.main.video;

import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvozo.Env;
import com.elvozo.R;
import com.elvozo.main.tool.SimpleSoundPlayHelper;
import com.elvozo.main.tool.log.JDLog;
import com.elvozo.main.tool.videoProcesssor.MediaMuxerTask;
import com.elvozo.main.tool.videoProcesssor.SoundRecorder;
import com.elvozo.main.video.gl.VideoRendererManager;
import com.elvozo.main.video.view.SelectAudioDurationView;
import com.elvozo.main.video.view.dialog.JDDialog;
import com.elvozo.main.video.view.dialog.JDProgressDialog;
import com.elvozo.utils.FileUtil;
import com.elvozo.utils.PathConfig;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.utils.ToastUtils;

public class SoundRecordActivity extends BaseVideoEditActivity {
    private final String TAG = "SoundRecordActivity";

    /**
     * Record button states. The recorder listener moves the state to recording and then finished,
     * and the delete branch of the click returns it to none.
     */
    private final int STATE_NONE = -1;
    private final int STATE_RECORDING = 0;
    private final int STATE_FINISH = 1;

    private ImageView mRecordImage;
    private SelectAudioDurationView mSelectDurationView;
    private HeadSetReceiver mReceiver;
    private int mSoundRecordState = STATE_NONE;
    private SoundRecorder mSoundRecorder;
    /**
     * Overwritten in onCreate before any use.
     */
    private String mSoundOutPath = mCacheFolder + "/sound_record_out.mp3";
    /**
     * Where the recorded sound starts on the video timeline, in mTotalDuration's units, set by the
     * selector in onSeekPosition; mSoundStartPercent keeps the same point as a fraction.
     */
    private long mSoundStartPosition = 0;
    private float mSoundStartPercent = 0;
    /**
     * Length of the recording, taken from the recorder's progress as curtime / 1000 and reset to 0
     * on delete; 0 means nothing has been recorded.
     */
    private long mSoundDuration = 0;
    private RelativeLayout mRootLayout;
    SettingsContentObserver mSettingsContentObserver;

    public static void startActivity(BaseActivity activity) {
        Intent intent = new Intent(activity, SoundRecordActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initView, because initView builds the SoundRecorder with this path;
        // the millisecond timestamp keeps files from different sessions apart.
        mSoundOutPath = PathConfig.getSoundRecordCacheDir() + "/" + System.currentTimeMillis() + "_sound_record_out.mp3";
        // The volume observer is registered before the layout is set and is unregistered in
        // onDestroy.
        registerVolumeChangeReceiver();
        setContentView(R.layout.activity_edit_sound_record);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        mBackDialog = new JDDialog(this);
        mBackDialog.setTitle("退出编辑？");
        mBackDialog.setLeftBtnText("确定");
        mBackDialog.setLeftBtnListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming exit discards any audio entries in the shared state before closing.
                GlobalVideoState.isAddStartAndEndVideo = false;
                GlobalVideoState.audioInfos.clear();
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

        // Listens for Bluetooth headset connection changes and wired headset plugs; unregistered
        // in onDestroy.
        mReceiver = new HeadSetReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(mReceiver, intentFilter);

        // Each visit starts with no recorded audio in the shared state; only handleCommit adds an
        // entry back.
        GlobalVideoState.isAddStartAndEndVideo = false;
        GlobalVideoState.audioInfos.clear();

        mRendererManager = new VideoRendererManager();
        mRendererManager.setVideoSource(mSourcePaths);
        mSurfaceView.getHolder().addCallback(mRendererManager.getSurfaceCallback());
        mRendererManager.enableRenderSubtitle(false);

        mRecordImage = findViewById(R.id.iv_start_sound_record);
        mCommitView.setText("确定");

        mSelectDurationView = findViewById(R.id.video_select_view);

        mRootLayout = findViewById(R.id.rl_root);

        // The recorder reports start, progress and stop through mMuxerListener, which drives the
        // state changes; its channel count follows the main audio track.
        mSoundRecorder = new SoundRecorder(mSoundOutPath);
        mSoundRecorder.setOnMediaMuxerListener(mMuxerListener);
        mSoundRecorder.setChannelCount(GlobalVideoState.mainAudioChannelCount);

        mJDProgressDialog = new JDProgressDialog(this);
        mJDProgressDialog.setTitle("正在合成音频...");
        mJDProgressDialog.setBtnVisible(View.GONE);
        initListener();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRecordImage.setOnClickListener(mRecordClickListener);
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

        mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mRendererManager.setOnMediaStateListener(new VideoRendererManager.OnMediaStateListener() {
            @Override
            public void onPrepare(long duration, int videoWidth, int videoHeight) {
                // The video plays muted by default; onProgress raises its volume only outside the
                // recorded window of a finished recording.
                mRendererManager.setVolume(0.0F);
                // Only the first prepare stores duration and size and initialises the selector, so
                // a later prepare leaves them as they are.
                if (mTotalDuration == 0) {
                    mTotalDuration = duration;
                    mVideoWidth = videoWidth;
                    mVideoHeight = videoHeight;
                    BaseActivity.getTopActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Formats as m:ss with unpadded minutes, e.g. 125000 gives 125
                            // seconds, shown as 2:05.
                            int totalSeconds = (int) (mTotalDuration / 1000);
                            int timeSecond = totalSeconds % 60;
                            int timeMinute = totalSeconds / 60;
                            if (timeSecond < 10) {
                                mEndTime.setText(timeMinute + ":0" + timeSecond);
                            } else {
                                mEndTime.setText(timeMinute + ":" + timeSecond);
                            }
                        }
                    });
                    BaseActivity.getTopActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSelectDurationView.videoPrepared(SoundRecordActivity.this,
                                    mSourcePaths, mTotalDuration);
                        }
                    });
                }
            }

            @Override
            public void onProgress(final float percent, int curVideoIndex) {
                // The current time is mTotalDuration * percent, checked against start and start +
                // duration. Example: total 60000, start 10000, duration 5000. Percent 0.2 gives
                // 12000, which is inside, so the video is muted and the recording plays. Percent
                // 0.5 gives 30000, which is outside, so the video is heard at 0.7.
                if (mSoundDuration > 0 && mSoundRecordState == STATE_FINISH) {
                    if (mSoundStartPosition > mTotalDuration * percent
                            || mSoundDuration + mSoundStartPosition < mTotalDuration * percent) {
                        mRendererManager.setVolume(0.7F);
                    } else {
                        // The recording is restarted from 0 only if it is not already playing, so
                        // it does not restart on every progress tick inside the window.
                        if (!SimpleSoundPlayHelper.getInstance().isPlaying()) {
                            SimpleSoundPlayHelper.getInstance().seekTo(0);
                            SimpleSoundPlayHelper.getInstance().resume();
                        }
                        mRendererManager.setVolume(0.0F);
                    }
                }
                // The seek bar, time label and selector are updated inside runOnUiThread because
                // the view changes must happen on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIVPlay.setSelected(false);
                        mPlayerSeek.setProgress((int) (percent * 100));

                        BaseActivity.getTopActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int totalSeconds = (int) (mTotalDuration * percent / 1000);
                                int timeSecond = totalSeconds % 60;
                                int timeMinute = totalSeconds / 60;
                                if (timeSecond < 10) {
                                    mStartTime.setText(timeMinute + ":0" + timeSecond);
                                } else {
                                    mStartTime.setText(timeMinute + ":" + timeSecond);
                                }
                            }
                        });
                        // The selector is also told whether a recording is under way.
                        mSelectDurationView.update(percent, mSoundRecordState == STATE_RECORDING);
                    }
                });

            }

            @Override
            public void onComplete() {
                JDLog.log("OnMediaSta\te onComplete");
            }
        });
        mSelectDurationView.setOnVideoSelectListener(new SelectAudioDurationView.OnVideoSelectListener() {
            @Override
            public void onSeekPosition(float percentProgress) {
                // Moving the selector pauses both video and recorded sound and stores the new
                // start, e.g. 0.25 of 80000 gives a start of 20000 and a label of 0:20.
                if (mRendererManager != null) {
                    mRendererManager.onPause();
                }
                SimpleSoundPlayHelper.getInstance().pause();
                mSoundStartPercent = percentProgress;
                mPlayerSeek.setProgress((int) (percentProgress * 100));
                mSoundStartPosition = (int) (mTotalDuration * percentProgress);
                int totalSeconds = (int) (mTotalDuration * percentProgress / 1000);
                int timeSecond = totalSeconds % 60;
                int timeMinute = totalSeconds / 60;
                if (timeSecond < 10) {
                    mStartTime.setText(timeMinute + ":0" + timeSecond);
                } else {
                    mStartTime.setText(timeMinute + ":" + timeSecond);
                }
            }
        });

    }

    private View.OnClickListener mRecordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (mSoundRecordState) {
                // Recording starts only if the music stream volume is above zero; the state
                // becomes STATE_RECORDING later, in the listener's onStart.
                case STATE_NONE:

                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    //当前音乐播放音量
                    int volumn = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if (volumn == 0) {
                        ToastUtils.showShort("手机不能静音！");
                    } else {
                        mRecordImage.setSelected(true);
                        mSoundRecorder.start();
                    }
                    break;
                // Stopping leads to the listener's onStop, which sets STATE_FINISH.
                case STATE_RECORDING:
                    mSoundRecorder.stop();
                    break;
                case STATE_FINISH:
                    // The reset back to STATE_NONE happens only when deletion succeeds; otherwise
                    // the state stays STATE_FINISH and the button keeps its delete image.
                    if (FileUtil.deleteFile(mSoundOutPath)) {
                        mRecordImage.setImageResource(R.drawable.selector_sound_record);
                        mSoundRecordState = STATE_NONE;
                        mSoundDuration = 0;
                        // Video, seek bar, play button, selector and start label all return to
                        // their initial positions.
                        mRendererManager.reset();
                        mPlayerSeek.setProgress(0);
                        mIVPlay.setSelected(true);
                        mSelectDurationView.reset(true);
                        mStartTime.setText("00:00");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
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

    /**
     * Observes Settings.System and its descendants for changes.
     */
    private void registerVolumeChangeReceiver() {
        //注册观察者，实时监听音量的变化
        mSettingsContentObserver = new SettingsContentObserver(this, new Handler());
        getApplicationContext().getContentResolver().
                registerContentObserver(Settings.System.CONTENT_URI, true, mSettingsContentObserver);

        //设置音量变化监听器
        mSettingsContentObserver.setOnVolumeStateListener(new SettingsContentObserver.OnVolumeStateListener() {
            @Override
            public void onChange(int volume) {
                // A volume of 0 during recording stops the recorder, which leads to the same
                // onStop flow as a second click.
                if (volume == 0 && mSoundRecordState == STATE_RECORDING) {
                    ToastUtils.showShort("手机静音，录制结束 ");
                    mSoundRecorder.stop();
                }
            }
        });
    }

    private void unregisterVolumeChangeReceiver() {
        getApplicationContext().getContentResolver().unregisterContentObserver(mSettingsContentObserver);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The observer and receiver are unregistered first, then the recorder is stopped, the
        // audio mode is set back to normal, and the player, selector and renderer are released.
        unregisterVolumeChangeReceiver();
        unregisterReceiver(mReceiver);
        // A running recording is stopped; its file is closed without being played.
        mSoundRecorder.stop();
        AudioManager mAudioManager = (AudioManager) Env.getContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        SimpleSoundPlayHelper.getInstance().release();
        mSelectDurationView.release();

        if (mRendererManager != null) {
            mRendererManager.release();
        }
    }

    private void handleCommit() {
        // Recordings with mSoundDuration of 1000 or less are dropped, and the activity just
        // finishes without adding to audioInfos.
        if (mSoundDuration > 1000) {
            RecordAudioInfo info = new RecordAudioInfo();
            info.path = mSoundOutPath;
            JDLog.log("mSoundStartPosition = " + mSoundStartPosition + " " + GlobalVideoState.startVideoDuration);
            // Times are scaled by 1000 and the start is shifted by the opening video's length,
            // e.g. start 2000 with startVideoDuration 3000 gives 5000000.
            info.start = (mSoundStartPosition + GlobalVideoState.startVideoDuration) * 1000;
            info.duration = mSoundDuration * 1000;
            info.startPercent = mSoundStartPercent;
            GlobalVideoState.isAddStartAndEndVideo = true;
            GlobalVideoState.audioInfos.add(info);
        }
        finish();
    }

    private MediaMuxerTask.OnMediaMuxerListener mMuxerListener = new MediaMuxerTask.OnMediaMuxerListener() {
        @Override
        public void onStart() {
            // The state becomes recording only here, and the video restarts from its beginning so
            // it runs alongside the recording.
            mSoundRecordState = STATE_RECORDING;
            mRendererManager.seekTo(0);
            mRendererManager.onStart();
        }

        @Override
        public void onProgress(int trackIndex, float curtime) {
            // For example, a curtime of 4500000 gives 4500.
            mSoundDuration = (long) (curtime / 1000f);
            JDLog.log(TAG, " trackIndex = " + trackIndex + " curtime = " + curtime);
        }


        @Override
        public void onStop() {
            // This callback may arrive off the UI thread, so the view changes below are posted to
            // the UI thread. A recording stopped by leaving the screen is not played.
            if (isDestroyed()) {
                // Returning here leaves the state, renderer and views untouched once the activity
                // is destroyed.
                return;
            }
            // Switches the video to playable, resets it, starts the recording's playback, and
            // swaps the button to its delete image so the next click removes the file.
            mSoundRecordState = STATE_FINISH;
            mRendererManager.enablePlay(true);
            mRendererManager.reset();
            SimpleSoundPlayHelper.getInstance().play(mSoundOutPath);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSelectDurationView.reset(false);
                    mRecordImage.setImageResource(R.mipmap.ic_sound_record_delete);
                    mRecordImage.setSelected(false);
                }
            });
        }

        @Override
        public void onAudioNotify() {

        }
    };

}
