/*
 * Shows a recorded video in a looping preview player with a seek bar, lets the user fill in course
 * details, then uploads the video and its cover thumbnail to Qiniu storage and posts the course to
 * the server. onCreate requests an upload token, resets the editing data shared through
 * GlobalVideoState, and copies the recording into the album. The surface callback then creates the
 * PLMediaPlayer or reattaches it to a new surface. On save, uploadVideo starts both uploads, and
 * whichever callback finishes second calls commitCourse, which reads the player's duration, posts
 * the course and publishes the result on RxBus before closing. mUploadPath, mVideoThumbPath and
 * mPostInfo are the state the two upload callbacks share.
 */
package com.elvozo.main.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvozo.PreferencesConst;
import com.elvozo.R;
import com.elvozo.RetrofitClient;
import com.elvozo.main.module.people.entity.QiniuToken;
import com.elvozo.main.module.people.ui.userCourses.entity.UserCourseInfo;
import com.elvozo.main.tool.log.JDLog;
import com.elvozo.main.video.api.UploadCoursesApiService;
import com.elvozo.main.video.view.dialog.JDDialog;
import com.elvozo.main.video.view.dialog.JDProgressDialog;
import com.elvozo.qiniu.QiniuApiService;
import com.elvozo.qiniu.QiniuUploadManager;
import com.elvozo.utils.DeviceUtil;
import com.elvozo.utils.FileUtil;
import com.elvozo.utils.PathConfig;
import com.elvozo.utils.PreferencesUtils;
import com.elvozo.utils.StringUtils;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.http.BaseResponse;
import me.goldze.mvvmhabit.utils.RxUtils;
import me.goldze.mvvmhabit.utils.ToastUtils;

public class VideoCommitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag used by every Log call in this activity.
     */
    final String TAG = VideoCommitActivity.class.getSimpleName();

    /**
     * Intent extra key under which startActivity passes the recording path; onCreate reads it back
     * into mResultPath.
     */
    protected static final String EXTRA_VIDEO_PATH = "video_path";
    protected ImageView mBackView;
    protected TextView mTitleText;
    protected TextView mCommitView;

    protected ImageView mRightView;


    protected JDDialog mBackDialog;

    private String mResultPath;//录制的视频存储位置
    /**
     * Holds Host plus the key returned by the video upload; a non-null value tells the thumbnail
     * callback that the video side is done.
     */
    private String mUploadPath;//上传后的地址URL
    /**
     * Once set, later save attempts reuse it and skip uploadVideoThumb, so the cover is uploaded
     * successfully at most once per activity instance.
     */
    private String mVideoThumbPath;//视频封面缩略图地址

    private ImageView mIvPlay;
    private TextView mTvCurTime;
    private SeekBar mPlayerSeek;
    private TextView mTvEndTime;

    private EditText mCourseTopic;
    private EditText mCourseTitle;
    private Spinner mVideoPlaySetting;
    private Button mSaveCourse;
    private EditText mSubtitle;
    private EditText mVideoTitle;
    private EditText mSpeaker;
    private EditText mEditer;
    private EditText mCompany;

    private EditText mIntroduction;

    private FrameLayout mFrameLayout;

    /**
     * Created lazily by prepare() and kept while the surface is destroyed and re-created;
     * release() nulls it in onDestroy. commitCourse reads its duration, so a course can only be
     * posted while the player exists.
     */
    private PLMediaPlayer mMediaPlayer;
    private View mLoadingView;

    protected JDProgressDialog mJDProgressDialog;

    /**
     * Course data built by commitCourse, sent to the server and posted on RxBus after success.
     */
    private UserCourseInfo mPostInfo;
    /**
     * Token from the last getToken response with code 5000; it stays null until one arrives, and
     * uploadVideo refuses to start while it is null.
     */
    private QiniuToken currentToken;
    private AVOptions mAVOptions;

    /**
     * Size given to the player frame in initView; onVideoSizeChanged scales the video to fit
     * inside it.
     */
    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;
    private SurfaceView mSurfaceView;
    private SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            // On the first surface this builds and prepares the player; after the surface comes
            // back it only attaches the new holder.
            prepare();
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Detaches the display but keeps the player and its position, so the next
            // surfaceCreated only reattaches; the full release happens in onDestroy.
            releaseWithoutStop();
        }
    };


    /**
     * Form values captured when save is pressed and read later by commitCourse, after the
     * asynchronous uploads have ended.
     */
    private String content;
    private String coursecatelogy;
    private String coursename;
    private String organization;

    /**
     * Opens this screen for the recording at resultPath, passed under EXTRA_VIDEO_PATH.
     */
    public static void startActivity(Activity activity, String resultPath) {
        Intent intent = new Intent(activity, VideoCommitActivity.class);
        intent.putExtra(EXTRA_VIDEO_PATH, resultPath);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_commit);
        // Requested early so a token is usually stored before the user presses save, since
        // uploadVideo only checks the field.
        getToken();

        // Zeroes every stored rotation angle (the list keeps its size) and clears the stickers, so
        // the editing state shared through GlobalVideoState starts fresh for the next recording.
        for (int i = 0; i < GlobalVideoState.userRotationAngles.size(); i++) {
            GlobalVideoState.userRotationAngles.set(i, 0);
        }
        GlobalVideoState.stickerInfos.clear();

        // Read before initView registers the surface callback, because prepare() passes this path
        // to setDataSource.
        mResultPath = this.getIntent().getStringExtra(EXTRA_VIDEO_PATH);
        initView();
        // This copies the recording into the save directory under a millisecond timestamp name, on
        // the first creation only, so a re-created screen makes no second copy. The media scanner
        // broadcast then makes the copy visible in the gallery.
        if (savedInstanceState == null) {
            saveVideoToAlbum();
        }
    }

    /**
     * Sets up the title bar, the player area, the form fields prefilled from preferences, the
     * player options and all listeners.
     */
    protected void initView() {
        //初始化标题栏
        mBackView = findViewById(R.id.iv_back);
        mTitleText = findViewById(R.id.tv_title);
        mCommitView = findViewById(R.id.tv_right);
        mRightView = findViewById(R.id.iv_right_left);

        // The commit label is made visible here but hidden again after the title is set, so
        // publishing goes through mSaveCourse instead.
        mCommitView.setVisibility(View.VISIBLE);
        mCommitView.setText("发布");

        mIvPlay = findViewById(R.id.iv_play);
        mTvCurTime = findViewById(R.id.tv_cur_time);
        mPlayerSeek = findViewById(R.id.player_seek);
        mTvEndTime = findViewById(R.id.tv_end_time);

        mSurfaceView = findViewById(R.id.course_player_view);
        mFrameLayout = findViewById(R.id.player_view_layout);
        mLoadingView = findViewById(R.id.LoadingView);
        // The player frame takes the full screen width and three quarters of it as height; a 1080
        // px wide screen gives 1080 x 810, and these numbers become mSurfaceWidth and
        // mSurfaceHeight.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mFrameLayout.getLayoutParams();
        lp.width = DeviceUtil.getScreenWidth(this);
        lp.height = (int) (lp.width * (3.0f / 4));
        mSurfaceWidth = lp.width;
        mSurfaceHeight = lp.height;
        mFrameLayout.setLayoutParams(lp);
        mSurfaceView.getHolder().addCallback(mCallback);

        mTitleText.setText("课程发布");
        mCommitView.setVisibility(View.GONE);

        mCourseTopic = findViewById(R.id.et_course_topic);
        mCourseTitle = findViewById(R.id.et_course_title);
        mVideoPlaySetting = findViewById(R.id.sp_video_setting);
        mSaveCourse = findViewById(R.id.bt_save_course);

        // Non-cancelable progress dialog without buttons: uploadVideo shows it, the video upload
        // reports into it, and any failure or the finished post dismisses it.
        mJDProgressDialog = new JDProgressDialog(this);
        mJDProgressDialog.setTitle("课程上传中...");
        mJDProgressDialog.setBtnVisible(View.GONE);
        mJDProgressDialog.setCancelable(false);


        mSubtitle = findViewById(R.id.et_subtitle);
        // These fields are prefilled with what the last save press stored; speaker and editor both
        // start with the stored username and are never saved back.
        mSubtitle.setText(PreferencesUtils.getStringPreference("subtitle", ""));
        mVideoTitle = findViewById(R.id.et_title);
        mVideoTitle.setText(PreferencesUtils.getStringPreference("title", ""));
        mSpeaker = findViewById(R.id.et_speaker);
        mSpeaker.setText(PreferencesUtils.getStringPreference(PreferencesConst.PREFERENCE_USERNAME, ""));
        mEditer = findViewById(R.id.et_editer);
        mEditer.setText(PreferencesUtils.getStringPreference(PreferencesConst.PREFERENCE_USERNAME, ""));
        mCompany = findViewById(R.id.et_company);
        mCompany.setText(PreferencesUtils.getStringPreference("company", ""));
        mIntroduction = findViewById(R.id.et_Introduction);
        mIntroduction.setText(PreferencesUtils.getStringPreference("mIntroduction", ""));

        mAVOptions = new AVOptions();

        mAVOptions.setInteger("timeout", 10 * 1000);

        mAVOptions.setInteger("mediacodec", 1);

        mAVOptions.setInteger("live-streaming", 0);
        mAVOptions.setInteger("log-level", 0);


        boolean cache = false;
        if (cache) {
            mAVOptions.setString("cache-dir", PathConfig.getVideoPlayCacheDir());
        }
        // Requests lasting audio focus on the music stream before playback starts; the null
        // listener means no callback when focus changes.
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // Unselected means playing: onClick and onPause set the icon selected when they pause and
        // unselected when playback starts.
        mIvPlay.setSelected(false);
        mIvPlay.setOnClickListener(this);
        mPlayerSeek.setOnSeekBarChangeListener(mSeekListener);

        initListener();

    }


    protected void initListener() {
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
        String[] mItems = getResources().getStringArray(R.array.video_play_setting);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mVideoPlaySetting.setAdapter(adapter);
        mVideoPlaySetting.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                getResources().getStringArray(R.array.video_play_setting);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mSaveCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is paused for the upload; commitCourse later still reads the duration
                // from this paused player.
                if (mMediaPlayer != null) {
                    mMediaPlayer.pause();
                }
                coursecatelogy = mSubtitle.getText().toString().trim();
                coursename = mVideoTitle.getText().toString().trim();
                String speaker = mSpeaker.getText().toString().trim();
                String editer = mEditer.getText().toString().trim();
                organization = mCompany.getText().toString().trim();
                content = mIntroduction.getText().toString().trim();
                // The static GlobalVideoState fields get these values even when the check below
                // fails.
                GlobalVideoState.subtitle = coursecatelogy;
                GlobalVideoState.title = coursename;
                GlobalVideoState.speaker = speaker;
                GlobalVideoState.editer = editer;
                GlobalVideoState.company = organization;
                // Subtitle, title, company and introduction are required, and since they are
                // trimmed, whitespace-only input counts as empty; speaker and editor may be left
                // blank.
                if (!TextUtils.isEmpty(coursecatelogy) && !TextUtils.isEmpty(coursename) && !TextUtils.isEmpty(organization) && !TextUtils.isEmpty(content)) {
                    uploadVideo();
                } else {
                    Toast.makeText(VideoCommitActivity.this, "请填写完整信息", Toast.LENGTH_SHORT).show();
                }
                // Saved whatever the outcome, so an incomplete or failed attempt still prefills
                // the form the next time initView runs.
                PreferencesUtils.saveStringPreference("subtitle", coursecatelogy);
                PreferencesUtils.saveStringPreference("title", coursename);
                PreferencesUtils.saveStringPreference("company", organization);
                PreferencesUtils.saveStringPreference("mIntroduction", content);
            }
        });
        // Setting a second listener on mBackView replaces the one set at the top of initListener,
        // so a tap on the back icon finishes the activity directly.
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fetches an upload token with the subscription bound to the activity lifecycle. Only a
     * response with code 5000 stores the token; any other code leaves currentToken as it was, and
     * an error only shows a toast.
     */
    private void getToken() {
        JDLog.log("getTokenStart ");

        RetrofitClient.getInstance().create(QiniuApiService.class)
                .getToken()
                .compose(RxUtils.bindToLifecycle(this))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new Consumer<BaseResponse<QiniuToken>>() {
                    @Override
                    public void accept(BaseResponse<QiniuToken> baseResponse) throws Exception {
                        JDLog.log("VideoCommitActivity getToken baseResponse" + baseResponse.getCode());
                        if (baseResponse.getCode() == 5000) {
                            currentToken = baseResponse.getData();
                            JDLog.log("VideoCommitActivity getToken received");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showShort("获取token失败！");

                    }
                });

    }


    private void uploadVideo() {
        // The fresh request completes asynchronously, so the check below sees only a token stored
        // by an earlier response; the new one serves later attempts.
        getToken();
        if (currentToken == null) {
            Toast.makeText(this, "token为空！！！", Toast.LENGTH_SHORT).show();
        } else {
            // The isShowing guard keeps a repeated save from showing the dialog twice.
            if (mJDProgressDialog != null && !mJDProgressDialog.isShowing()) {
                mJDProgressDialog.show();
            }

            // The thumbnail upload runs alongside the video upload; whichever of the two ends
            // last posts the course. A new save starts without the video url and the course info
            // of an earlier attempt; a thumbnail already uploaded (its cached file is gone) stays.
            mUploadPath = null;
            mPostInfo = null;
            // Skipped when an earlier attempt already uploaded the cover; then only the video
            // callback can trigger commitCourse.
            if (mVideoThumbPath == null) {
                uploadVideoThumb();
            }

            QiniuUploadManager.uploadFile(
                    currentToken.getToken(),
                    mResultPath,
                    new QiniuUploadManager.ICallStrListener() {
                        @Override
                        public void callBack(String key) {
                            JDLog.log("uploadFile result = " + key);
                            // A null key means the upload failed; mUploadPath stays null, so the
                            // thumbnail callback cannot post the course either.
                            if (key == null) {
                                mJDProgressDialog.dismiss();
                                ToastUtils.showShort("视频上传失败");
                                return;
                            }
                            // The course is posted only after both remote paths are known.
                            mUploadPath = QiniuUploadManager.Host + key;
                            if (mVideoThumbPath != null) {
                                commitCourse();
                            }
                        }
                    },
                    new QiniuUploadManager.ICalldoubleListener() {
                        @Override
                        public void callBack(double progress) {
                            // Progress arrives as a fraction and the dialog takes a percentage:
                            // 0.42 becomes 42.
                            mJDProgressDialog.setProgresss((int) (progress * 100));
                            JDLog.log("uploadFile progress" + progress);
                        }
                    });
        }
    }

    /**
     * Uploads the cover from GlobalVideoState.videoThumbnailPath with the current token;
     * uploadVideo calls it only after checking that currentToken is not null.
     */
    private void uploadVideoThumb() {
        QiniuUploadManager.uploadFile(
                currentToken.getToken(),
                GlobalVideoState.videoThumbnailPath,
                new QiniuUploadManager.ICallStrListener() {
                    @Override
                    public void callBack(String key) {

                        JDLog.log("uploadFile ImageFolder result = " + key);
                        if (key == null) {
                            mJDProgressDialog.dismiss();
                            ToastUtils.showShort("封面上传失败");
                            return;
                        }
                        // The cached thumbnail is deleted only after success; later saves reuse
                        // mVideoThumbPath and no longer need the file.
                        FileUtil.deleteFile(PathConfig.getVideoThumbCacheDir() + "/thumbnail.jpg");
                        mVideoThumbPath = QiniuUploadManager.Host + key;
                        if (mUploadPath != null) {
                            commitCourse();
                        }
                    }
                },
                new QiniuUploadManager.ICalldoubleListener() {
                    @Override
                    public void callBack(double progress) {
                        JDLog.log("uploadFile progress" + progress);
                    }
                });
    }

    /**
     * The target name is fixed before the thread starts, as video_ followed by the current
     * milliseconds and .mp4, and the thread and its UI callback share that one path.
     */
    private void saveVideoToAlbum() {
        String savePath = PathConfig.getSaveVideoDir() + "/video_" + System.currentTimeMillis() + ".mp4";
        // A long recording takes long to copy, so the copy runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.copyfile(mResultPath, savePath, false);
                // The media scan broadcast and the toast run on the main thread, only after the
                // copy call has returned.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Uri uri = Uri.fromFile(new File(savePath));
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        Toast.makeText(VideoCommitActivity.this, "已保存到相册", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    /**
     * Called from whichever upload callback finishes second, when both remote urls are set; it
     * builds the course data once and posts it.
     */
    private void commitCourse() {

        // Duration in milliseconds becomes minutes and zero-padded seconds: 125400 ms gives 125 s,
        // so 2:05; 600000 ms gives 10:00. Minutes are not folded into hours, so 3725 s gives
        // 62:05.
        int totalSeconds = (int) (mMediaPlayer.getDuration() / 1000);
        int timeSecond = totalSeconds % 60;
        int timeMinute = totalSeconds / 60;
        String videotime = "";
        if (timeSecond < 10) {
            videotime = timeMinute + ":0" + timeSecond;
        } else {
            videotime = timeMinute + ":" + timeSecond;
        }


        String coursetype = mCourseTopic.getText().toString();
        String coursename = mCourseTitle.getText().toString();

        String keywords = PreferencesUtils.getStringPreference(PreferencesConst.PREFERENCE_USERNAME, "");
        String url = mUploadPath;//文件服务器地址
        String icon = mVideoThumbPath;//视频第一帧图片url
        // mPostInfo is built once per save: uploadVideo() clears it before each new attempt.
        if (mPostInfo == null) {
            // The form values captured at save time (this.coursename, this.coursecatelogy,
            // organization, content) go in with the remote icon and video urls and the formatted
            // duration; all other arguments are fixed values.
            mPostInfo = new UserCourseInfo(
                    0,
                    "openGL",
                    this.coursename,
                    this.coursecatelogy,
                    3,
                    "",
                    icon,
                    videotime,
                    "",
                    organization,
                    "",
                    "",
                    0,
                    "",
                    0,
                    0,
                    "0.00",
                    url,
                    0,
                    0,
                    0,
                    0,
                    content,
                    0);
        }

        JDLog.log("commitCourse mUploadPath = ", mUploadPath);

        //post请求提交课程接口
        RetrofitClient.getInstance().create(UploadCoursesApiService.class)
                .postCourse(
                        mPostInfo.coursetype,
                        mPostInfo.coursename,
                        mPostInfo.coursecatelogy,
                        mPostInfo.viewscope,
                        mPostInfo.keywords,
                        mPostInfo.icon,
                        mPostInfo.videotime,
                        mPostInfo.organization,
                        mPostInfo.feetype,
                        mPostInfo.fee,
                        mPostInfo.url,
                        mPostInfo.level,
                        mPostInfo.topflag,
                        mPostInfo.content,
                        mPostInfo.formal)
                .compose(RxUtils.bindToLifecycle(this))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse baseResponse) throws Exception {
                        // Only code 5000 counts as success. On any other code the progress dialog
                        // closes with the server's message and the activity stays open.
                        if (baseResponse.getCode() == 5000) {
                            Toast.makeText(VideoCommitActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            if (mJDProgressDialog != null && mJDProgressDialog.isShowing()) {
                                mJDProgressDialog.dismiss();
                            }
                            // Publishes the same mPostInfo on RxBus for subscribers elsewhere,
                            // then closes this screen.
                            RxBus.getDefault().post(mPostInfo);
                            finish();
                        } else {
                            mJDProgressDialog.dismiss();
                            ToastUtils.showShort(baseResponse.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a network error the dialog closes without a message and the activity
                        // stays, so the user can press save again.
                        if (mJDProgressDialog != null && mJDProgressDialog.isShowing()) {
                            mJDProgressDialog.dismiss();
                        }
                    }
                });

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
        // Leaving the screen pauses playback and marks the icon as paused; onResume does not
        // restart it.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mIvPlay.setSelected(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and frees the player; afterwards mMediaPlayer is null and the null checks
        // elsewhere skip it.
        release();

        if (mJDProgressDialog != null && mJDProgressDialog.isShowing()) {
            mJDProgressDialog.dismiss();
        }
    }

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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Only unhooks the surface; playback state and the prepared source survive for the next
     * surfaceCreated.
     */
    public void releaseWithoutStop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }

    /**
     * The order is stop, release, then null, so later calls see no player and prepare() would
     * build a fresh one.
     */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Reuses an existing player by attaching the current holder, or else builds, configures and
     * starts preparing a new one for mResultPath. An IOException from setDataSource is only logged
     * and prepareAsync still runs. If the native player cannot be loaded the UnsatisfiedLinkError
     * is logged and mMediaPlayer stays null, so the controls that check it do nothing.
     */
    private void prepare() {

        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(mSurfaceView.getHolder());

        } else {
            try {
                mMediaPlayer = new PLMediaPlayer(this, mAVOptions);

                mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
                mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
                mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
                mMediaPlayer.setOnErrorListener(mOnErrorListener);
                mMediaPlayer.setOnInfoListener(mOnInfoListener);
                mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
                // Looping makes the preview restart at the end instead of stopping.
                mMediaPlayer.setLooping(true);
                // A partial wake lock keeps the CPU running during playback.
                mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
                try {
                    mMediaPlayer.setDataSource(mResultPath);

                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The display is attached before prepareAsync; mOnPreparedListener starts playback
                // once preparation finishes.
                mMediaPlayer.setDisplay(mSurfaceView.getHolder());
                //prepare
                mMediaPlayer.prepareAsync();
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Toggles playback and the seek refresh together: a pause stops the refresh messages, a
        // start queues one that then reschedules itself.
        switch (v.getId()) {
            case R.id.iv_play:
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                        mIvPlay.setSelected(true);
                        mHandler.removeMessages(MSG_UPDATE_SEEK);
                    } else {
                        mMediaPlayer.start();
                        mIvPlay.setSelected(false);
                        mHandler.obtainMessage(MSG_UPDATE_SEEK).sendToTarget();
                    }
                }
                break;
        }
    }

    /**
     * Scales the video by the larger of its two ratios to the frame so it fits in both directions
     * while keeping its aspect. For 1920 x 1080 in a 1080 x 810 frame the ratios are about 1.78
     * and 1.33, so it divides by 1.78 and gets 1080 x 608, centered. A zero width or height leaves
     * the layout unchanged.
     */
    private PLOnVideoSizeChangedListener mOnVideoSizeChangedListener = new PLOnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            Log.i(TAG, "onVideoSizeChanged: width = " + width + ", height = " + height);
            if (width != 0 && height != 0) {
                float wRatio = (float) width / mSurfaceWidth;
                float hRatio = (float) height / mSurfaceHeight;
                float ratio = Math.max(wRatio, hRatio);
                width = (int) Math.ceil((float) width / ratio);
                height = (int) Math.ceil((float) height / ratio);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                layoutParams.gravity = Gravity.CENTER;
                mSurfaceView.setLayoutParams(layoutParams);
            }
        }
    };

    private PLOnPreparedListener mOnPreparedListener = new PLOnPreparedListener() {
        @Override
        public void onPrepared(int preparedTime) {
            Log.i(TAG, "On Prepared ! prepared time = " + preparedTime + " ms");
            // Playback starts automatically once prepared, and the end label shows the full
            // duration.
            mMediaPlayer.start();
            mTvEndTime.setText(StringUtils.generateTime(mMediaPlayer.getDuration()));
        }
    };

    /**
     * Message id for the seek bar refresh, handled by mHandler.
     */
    private final int MSG_UPDATE_SEEK = 0;
    /**
     * Built during activity construction with no looper argument, so it runs on the main thread
     * and can update the views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SEEK:
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        if (mMediaPlayer.getDuration() > 0) {
                            // Progress is a percentage of the duration: position 30000 ms of
                            // 120000 ms gives 25. A zero duration skips the update but keeps the
                            // refresh going.
                            long pos = mMediaPlayer.getCurrentPosition() * 100 / mMediaPlayer.getDuration();
                            mPlayerSeek.setProgress((int) pos);
                            mTvCurTime.setText(StringUtils.generateTime(mMediaPlayer.getCurrentPosition()));
                        }
                        // Reschedules itself every 10 ms while playing; once paused or released no
                        // new message is queued until play, the end of a seek drag or an info
                        // event restarts it.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_UPDATE_SEEK), 10);
                    }
                default:
                    break;
            }
        }
    };
    private PLOnInfoListener mOnInfoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            Log.i(TAG, "OnInfo, what = " + what + ", extra = " + extra);
            // 701 shows the loading view; 702 and 3 hide it and restart the seek refresh; 10002
            // only hides it; 340 logs the player metadata.
            switch (what) {
                case 701:
                    mLoadingView.setVisibility(View.VISIBLE);
                    break;
                case 702:
                    mLoadingView.setVisibility(View.GONE);
                    mHandler.obtainMessage(MSG_UPDATE_SEEK).sendToTarget();
                    break;
                case 10002:
                    mLoadingView.setVisibility(View.GONE);
                    break;
                case 3:
                    mLoadingView.setVisibility(View.GONE);
                    mHandler.obtainMessage(MSG_UPDATE_SEEK).sendToTarget();
                    break;
                case 340:
                    Log.i(TAG, mMediaPlayer.getMetadata().toString());
                    break;
                default:
                    break;
            }
        }
    };

    private PLOnBufferingUpdateListener mOnBufferingUpdateListener = new PLOnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int percent) {
            // Buffering percent is shown as the secondary progress on the same 0 to 100 scale as
            // the main progress.
            mPlayerSeek.setSecondaryProgress(percent);
        }
    };
    private boolean mHasCompleted = false;
    private PLOnCompletionListener mOnCompletionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            Log.d(TAG, "Play Completed !");
            mHasCompleted = true;
        }
    };
    private PLOnErrorListener mOnErrorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            Log.e(TAG, "Error happened, errorCode = " + errorCode);
            // Each case shows a toast; code -3 returns false and every other code returns true.
            switch (errorCode) {
                case -4:
                    ToastUtils.showLong("failed to seek !");
                    break;
                case -3:
                    ToastUtils.showLong("IO Error !");
                    return false;
                case -2:
                    ToastUtils.showLong("failed to open player !");
                    break;
                default:
                    ToastUtils.showLong("unknown error !");
                    break;
            }
            return true;
        }
    };

    boolean mIsSeeking = false;

    /**
     * Treats the seek bar as 0 to 100 percent of the duration and pauses the periodic refresh
     * while the user drags.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        private long curPosition;

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mIsSeeking = true;
            // Stops the refresh so it cannot move the thumb back while the user is dragging it.
            mHandler.removeMessages(MSG_UPDATE_SEEK);
            Log.d(TAG, "onProgressChanged  onStartTrackingTouch:");

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                long duration = mMediaPlayer.getDuration();
                float per = 1.0f * progress / 100;
                Log.d(TAG, "onProgressChanged:" + per + " fromUser:" + fromUser);
                // Seeks on every user move: progress 25 of an 80000 ms video gives per 0.25 and
                // seekTo(20000).
                mMediaPlayer.seekTo((long) (duration * per));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Queues one refresh; it keeps going only if the player is still playing, otherwise
            // the handler does not reschedule.
            mHandler.obtainMessage(MSG_UPDATE_SEEK).sendToTarget();
            Log.d(TAG, "onProgressChanged  onStopTrackingTouch:");
        }
    };
}
