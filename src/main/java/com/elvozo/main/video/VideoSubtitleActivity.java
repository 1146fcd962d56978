/*
 * Screen where the user fills in the topic, title, speaker, editor and organization for a video
 * and previews them as opening and closing captions over the joined clips. initView builds the
 * playback list from GlobalVideoState (opening clip, selected clips, closing clip), gives it to a
 * VideoRendererManager bound to the surface, then restores the form text from preferences.
 * initListener must run after that, because it attaches listeners to the renderer and views
 * created there. The preview button pushes the form into SubtitleManager and replays from the
 * start. The commit button validates, copies the fields into GlobalVideoState, posts an
 * EditVideoInfo on RxBus and closes.
 */
package com.elvozo.main.video;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvozo.R;
import com.elvozo.main.video.gl.SubtitleManager;
import com.elvozo.main.video.gl.VideoRendererManager;
import com.elvozo.main.video.setting.SubtitleSettingActivity;
import com.elvozo.main.video.view.dialog.JDDialog;
import com.elvozo.utils.PreferencesUtils;

import java.util.Calendar;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.utils.ToastUtils;

public class VideoSubtitleActivity extends BaseVideoEditActivity {


    private final String TAG = "VideoSubtitleActivity";

    /**
     * Form inputs; speaker and editor both start from the same stored user-name preference.
     */
    private EditText mVideoTitle, mSpeaker, mEditer, mCompany;
    private EditText mSubtitle;
    private Button addSubtitle;
    private RelativeLayout mRootLayout;
    private LinearLayout mInputLayout;



    /**
     * Launches this screen with no extras; everything it shows comes from GlobalVideoState and
     * preferences.
     */
    public static void startActivity(BaseActivity activity) {
        Intent intent = new Intent(activity, VideoSubtitleActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_subtitle);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        //退出编辑
        mBackDialog = new JDDialog(this);
        // Exit confirmation: the left button finishes without saving anything, the right button
        // only dismisses.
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

        mRightView.setVisibility(View.VISIBLE);
        mRootLayout = findViewById(R.id.root_layout);
        mInputLayout = findViewById(R.id.input_layout);
        // A new renderer per screen instance; onPause pauses it and onDestroy releases it.
        mRendererManager = new VideoRendererManager();
        // Cleared first so the list holds the opening clip, the selected clips in order and the
        // closing clip, e.g. two selected clips give four sources.
        mSourcePaths.clear();
        GlobalVideoState.isAddStartAndEndVideo = true;
        mSourcePaths.add(GlobalVideoState.startVideoPath);
        for (String path : GlobalVideoState.selectedVideoPaths) {
            mSourcePaths.add(path);
        }
        mSourcePaths.add(GlobalVideoState.endVideoPath);
        mRendererManager.setVideoSource(mSourcePaths);
        // Sources are set before the surface callback is attached, and caption drawing is then
        // switched off until the preview button turns it on.
        mSurfaceView.getHolder().addCallback(mRendererManager.getSurfaceCallback());
        //视频字幕
        mRendererManager.enableRenderSubtitle(false);
        mSubtitle = findViewById(R.id.et_subtitle);
        // Topic, title and organization come back from preferences written by the last successful
        // commit; speaker and editor default to the stored user name instead.
        mSubtitle.setText(PreferencesUtils.getStringPreference("subtitle", ""));
        mVideoTitle = findViewById(R.id.et_title);
        mVideoTitle.setText(PreferencesUtils.getStringPreference("title", ""));
        mSpeaker = findViewById(R.id.et_speaker);
        mSpeaker.setText(PreferencesUtils.getStringPreference("PREFERENCE_USERNAME", ""));
        mEditer = findViewById(R.id.et_editer);
        mEditer.setText(PreferencesUtils.getStringPreference("PREFERENCE_USERNAME", ""));
        mCompany = findViewById(R.id.et_company);
        mCompany.setText(PreferencesUtils.getStringPreference("company", ""));
        addSubtitle = findViewById(R.id.btn_add_subtitle);

        // initListener uses addSubtitle, mCommitView and the renderer set above, so it runs last.
        mCommitView.setText("确定");
        initListener();
    }


    /**
     * 校验字幕信息是否填写完整，完整时保存
     *
     * @return true: 信息完整，false: 有未填写的项
     */
    private boolean isSubtitleComplete() {
        // GlobalVideoState gets the trimmed values before any check, so it holds them even when
        // validation fails. Checks run in form order and stop at the first empty field with its
        // toast, e.g. a blank title plus a blank organization shows only the title message. Only
        // topic, title and organization are stored to preferences; speaker and editor are not.
        boolean result = false;
        String subtitle = mSubtitle.getText().toString().trim();
        String videoTitle = mVideoTitle.getText().toString().trim();
        String speaker = mSpeaker.getText().toString().trim();
        String editer = mEditer.getText().toString().trim();
        String company = mCompany.getText().toString().trim();
        GlobalVideoState.subtitle = subtitle;
        GlobalVideoState.title = videoTitle;
        GlobalVideoState.speaker = speaker;
        GlobalVideoState.editer = editer;
        GlobalVideoState.company = company;
        if (TextUtils.isEmpty(subtitle)) {
            ToastUtils.showShort("专题不能为空");
        } else if (TextUtils.isEmpty(videoTitle)) {
            ToastUtils.showShort("标题不能为空");
        } else if (TextUtils.isEmpty(speaker)) {
            ToastUtils.showShort("主讲不能为空");
        } else if (TextUtils.isEmpty(editer)) {
            ToastUtils.showShort("制作不能为空");
        } else if (TextUtils.isEmpty(company)) {
            ToastUtils.showShort("单位不能为空");
        } else {
            result = true;
            PreferencesUtils.saveStringPreference("subtitle", subtitle);
            PreferencesUtils.saveStringPreference("title", videoTitle);
            PreferencesUtils.saveStringPreference("company", company);
        }

        return result;
    }

    /**
     * 初始化事件
     */
    @Override
    protected void initListener() {
        super.initListener();
        // Preview: rebuilds the captions from the current untrimmed text, turns caption drawing on
        // and replays from 0, without any validation.
        addSubtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSubtitle();
                mRendererManager.enableRenderSubtitle(true);
                mRendererManager.seekTo(0);
                mRendererManager.onStart();
            }
        });
        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Commits only when validation passes; otherwise the toast from isSubtitleComplete is the
        // only feedback.
        mCommitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSubtitleComplete()) {
                    handleCommit();
                }
            }
        });

        //视频播放监听器
        mRendererManager.setOnMediaStateListener(new VideoRendererManager.OnMediaStateListener() {
            @Override
            public void onPrepare(long duration, int width, int height) {
                // Kept for onProgress, which derives elapsed time from this total.
                mTotalDuration = duration;
                mVideoWidth = width;
                mVideoHeight = height;

                BaseActivity.getTopActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Formats the total as m:ss, e.g. 125000 ms gives 125 s, which is 2
                        // minutes and 5 seconds, shown as 2:05; minutes are never folded into
                        // hours.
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

            }

            @Override
            public void onProgress(final float percent, int curVideoIndex) {
                VideoSubtitleActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // percent is a fraction mapped onto a 0 to 100 seek bar, e.g. 0.5 gives
                        // 50.
                        mPlayerSeek.setProgress((int) (percent * 100));

                        BaseActivity.getTopActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Elapsed time is that fraction of the total, e.g. 0.5 of 125000
                                // ms is 62 s, shown as 1:02.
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

                    }
                });
            }

            @Override
            public void onComplete() {

            }
        });

        mSubtitle.setOnClickListener(mClickListener);

        mRootLayout.setOnClickListener(mClickListener);
        // Replaces the empty listener set earlier in this method; opens caption settings and
        // closes this screen.
        mRightView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                SubtitleSettingActivity.startActivity(VideoSubtitleActivity.this);
                finish();
            }
        });
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBackDialog.show();
            }
        });
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {

            }
        }
    };

    /**
     * Refreshes SubtitleManager from the form, copies the source list into an EditVideoInfo and
     * posts it on RxBus for whichever subscriber continues the edit, then closes; isAddSubtitle
     * records what SubtitleManager returns from enableRenderSubtitle().
     */
    private void handleCommit() {
        //保存字幕信息
        addSubtitle();
        EditVideoInfo info = new EditVideoInfo();
        for (String path : mSourcePaths) {
            info.paths.add(path);
        }
        GlobalVideoState.isAddSubtitle = SubtitleManager.getInstance().enableRenderSubtitle();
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
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Guards the lifecycle call in case the renderer was never created.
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
    }


    /**
     * The opening caption gets the title at slot 0; the closing captions get four lines at slots 0
     * to 3: speaker, editor, organization and today's date. Text is read untrimmed, unlike in
     * isSubtitleComplete.
     */
    private void addSubtitle() {
        //添加开始字幕
        SubtitleManager.getInstance().addStartSubtitle(mVideoTitle.getText().toString(), 0);

        //添加结束字幕
        SubtitleManager.getInstance().addEndSubtitle("主讲：" + mSpeaker.getText().toString(), 0);
        SubtitleManager.getInstance().addEndSubtitle("编辑：" + mEditer.getText().toString(), 1);
        SubtitleManager.getInstance().addEndSubtitle("单位：" + mCompany.getText().toString(), 2);
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);  //获取年份
        // Calendar months start at 0, so January reads 0 and becomes 1.
        int month = c.get(Calendar.MONTH) + 1;  //获取月份
        int day = c.get(Calendar.DATE);  //获取日期
        SubtitleManager.getInstance().addEndSubtitle(year + "年" + month + "月" + day + "日", 3);

    }
}
