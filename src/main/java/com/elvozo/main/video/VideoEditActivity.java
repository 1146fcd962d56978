/*
 * Runs the edit screen that comes before a video is committed. On entry it builds the ordered list
 * of source paths from the static GlobalVideoState: an optional start clip, the selected videos,
 * then an optional end clip. It hands that list to a VideoRendererManager, which previews it on
 * the inherited mSurfaceView. Two mode tabs decide what the three tool buttons open, either
 * subtitle, dub or sticker screens or rotate, clip or speed screens. An RxBus EditVideoInfo event
 * from those screens rebuilds the list and resets the renderer. Commit creates a NewVideoProcessor
 * that shares the renderer's EGL context and encodes to mResultPath, and onDestroy either keeps
 * the shared state or saves a draft and clears it.
 */
package com.elvozo.main.video;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvozo.R;
import com.elvozo.main.tool.SimpleSoundPlayHelper;
import com.elvozo.main.tool.log.JDLog;
import com.elvozo.main.tool.videoProcesssor.NewVideoProcessor;
import com.elvozo.main.video.db.JsonHelper;
import com.elvozo.main.video.gl.SubtitleManager;
import com.elvozo.main.video.gl.VideoRendererManager;
import com.elvozo.main.video.view.dialog.JDDialog;
import com.elvozo.main.video.view.dialog.JDProgressDialog;
import com.elvozo.utils.DeviceUtil;
import com.elvozo.utils.FileUtil;
import com.elvozo.utils.PathConfig;
import com.elvozo.utils.ResourceUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.bus.RxBus;

//视频编辑前的参数配置
public class VideoEditActivity extends BaseVideoEditActivity {

    //region 属性
    private final String TAG = "VideoEditActivity";//LOG TAG

    private RelativeLayout mSwitchLine;//切换主模式的分割线布局
    private TextView mMergeVideoMode;//合并模式
    private TextView mMergeSingleMode;//单一视频模式
    private ImageView mIVEditOne;//编辑项1视图
    private ImageView mIVEditTwo;//编辑项2视图
    private ImageView mIVEditThree;//编辑项3视图
    private TextView mTVEditOne;//编辑1文本
    private TextView mTVEditTwo;//编辑2文本
    private TextView mTVEditThree;//编辑3文本
    //当前编辑模式 0: 合并视频模式 1单一视频编辑模式
    private int mCurMode = 0;

    //视频合成处理器
    private NewVideoProcessor mProcessor;
    /**
     * Nothing in this class changes it from false, so as it stands no preview surface is wired and
     * startDecode gets a null surface.
     */
    private boolean isShowEncodeVideo = false;//是否显示正在编码界面
    private SurfaceView mProcessorSurfaceView;//正在编码界面

    //合成结果的输出路径
    private String mResultPath = mCacheFolder + "/result_out.mp4";
    private boolean mSoundIsPlaying = false;//录音是否在播放
    /**
     * Assigned only in surfaceCreated of the encode preview holder, so it stays null until that
     * surface exists.
     */
    private Surface mEncodeShowSurface;
    /**
     * Cleared only on the change-speed path, so that onDestroy keeps GlobalVideoState and the
     * transcode cache for the next screen.
     */
    private boolean mIsDestroyCache = true;//是否需要销毁缓存
    private boolean mIsNeedSaveDraft = true;//销毁缓存时是否保存草稿
    //是否正在播放
    private  boolean mIsPlaying = false;
    private Disposable mEditSubscription;//编辑页面返回结果的订阅

    //endregion

    //region 启动页
    public static void startActivity(Activity activity) {
        // No extras are attached, because every input is read from GlobalVideoState.
        Intent intent = new Intent(activity, VideoEditActivity.class);
        activity.startActivity(intent);
    }
    //endregion

    //region 初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView and initEditView look up views
        // with findViewById.
        setContentView(R.layout.activity_video_edit);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        if (!GlobalVideoState.isPicToVideo) {//如果是视频选择路径
            // The pic-to-video path leaves this flag as it is here, but initProcessor and the
            // RxBus handler later set it to the negation of isPicToVideo.
            GlobalVideoState.isAddStartAndEndVideo = true;
        }
        // mBackDialog, mSourcePaths, mRendererManager and mSurfaceView are not declared here, so
        // they are inherited from BaseVideoEditActivity.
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

        // Refreshes the start clip info before startVideoPath is read below.
        GlobalVideoState.updateStartVideoInfo();

        // The list is rebuilt from scratch in the order start clip, selection, end clip; for
        // example, selected a and b give [start, a, b, end] on the video path and [a, b] on the
        // pic-to-video path.
        mSourcePaths.clear();


        if (!GlobalVideoState.isPicToVideo) {//如果是视频选择路径
            mSourcePaths.add(GlobalVideoState.startVideoPath);
        }

        for (String path : GlobalVideoState.selectedVideoPaths) {
            mSourcePaths.add(path);
        }

        if (!GlobalVideoState.isPicToVideo) {//如果是视频选择路径
            mSourcePaths.add(GlobalVideoState.endVideoPath);
        }


        //获取播放的manger 管理器
        mRendererManager = new VideoRendererManager();
        // Subtitle rendering and the source list are set before the surface callback is
        // registered, which hands the preview surface's lifecycle to the renderer.
        mRendererManager.enableRenderSubtitle(GlobalVideoState.isAddSubtitle);
        mRendererManager.setVideoSource(mSourcePaths);
        mSurfaceView.getHolder().addCallback(mRendererManager.getSurfaceCallback());

        initEditView();
        initListener();
    }

    private void initEditView() {
        mSwitchLine = findViewById(R.id.rl_edit_mode_line);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSwitchLine.getLayoutParams();
        // The divider is half the screen wide, so it underlines exactly one of the two mode tabs;
        // switchEditMode slides it by changing leftMargin.
        lp.width = DeviceUtil.getScreenWidth(this) / 2;
        mSwitchLine.setLayoutParams(lp);

        mMergeVideoMode = findViewById(R.id.tv_edit_merge_video);
        mMergeSingleMode = findViewById(R.id.tv_edit_single_video);

        //如果要动态添加功能的时候，在这里添加
        mIVEditOne = findViewById(R.id.iv_edit_one);
        mIVEditTwo = findViewById(R.id.iv_edit_two);
        mIVEditThree = findViewById(R.id.iv_edit_three);
        mTVEditOne = findViewById(R.id.tv_edit_one);
        mTVEditTwo = findViewById(R.id.tv_edit_two);
        mTVEditThree = findViewById(R.id.tv_edit_three);

        // The two tabs pass mode 0 (merge) or 1 (single video), and the three tool icons pass
        // indexes 0 to 2, whose meaning depends on the current mode.
        mMergeVideoMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchEditMode(0);
            }
        });
        mMergeSingleMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchEditMode(1);
            }
        });

        mIVEditOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startEdit(0);
            }
        });
        mIVEditTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startEdit(1);
            }
        });
        mIVEditThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startEdit(2);
            }
        });

        // The dialog has no button and cannot be cancelled, so during encoding it closes only
        // through the processor's onStop or onError callbacks, or onDestroy.
        mJDProgressDialog = new JDProgressDialog(this);
        mJDProgressDialog.setTitle("视频生成中...");
        mJDProgressDialog.setBtnVisible(View.GONE);
        mJDProgressDialog.setCancelable(false);
    }

    /**
     * 初始化合成的配置器
     */
    private void initProcessor() {
        // Pauses the dubbing player so the recording stops playing once the encode begins.
        SimpleSoundPlayHelper.getInstance().pause();//先暂停 配音

        // A new processor is created on every commit tap.
        mProcessor = new NewVideoProcessor();
        // Whether start and end clips are assumed here depends only on isPicToVideo, as in
        // initView and the RxBus handler in onStart.
        GlobalVideoState.isAddStartAndEndVideo = !GlobalVideoState.isPicToVideo;
        mProcessor.enableRenderSubtitle(GlobalVideoState.isAddSubtitle);//是否显示字幕
        // Because the line above sets the flag to the negation of isPicToVideo, this reduces to 0
        // for pic-to-video and 1 otherwise; index 0 is then the start clip, so the user's first
        // video sits at 1.
        GlobalVideoState.mainVideoIndex = ((!GlobalVideoState.isAddStartAndEndVideo) || (GlobalVideoState.isPicToVideo)) ? 0 : 1;//保留编码主流
        // The processor is given the player's EGL context, as the trailing comment says, instead
        // of creating its own.
        mProcessor.setEglContext(mRendererManager.getEglContext());//获取上下文，播放器内码的上下文
        mProcessor.setInputPaths(mSourcePaths);//加入源视频路径
        mProcessor.setOutPutPath(mResultPath);//加入输出路径
        mProcessor.setOnRenderListener(mRendererManager.getCodecRendererListener());//设置监听事件
        //执行合成、处理过程回调
        mProcessor.setOnProcessListener(new NewVideoProcessor.OnProcessListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

                // UI work is posted to the main thread. The raw recording is deleted only after
                // the output has been written, and this activity finishes before the commit screen
                // opens with the result path.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowEncodeVideo) {
                            mProcessorSurfaceView.setVisibility(View.GONE);//合成中，正在生成界面，隐藏
                        }

                        if (mJDProgressDialog != null) {
                            mJDProgressDialog.dismiss();//正常结束，隐藏生成中的对话框
                        }

                        //如果是实时录制的需要删除已经拍摄的视频
                        if (GlobalVideoState.isRecordVideo) {
                            // On the recording path the recorded clip is taken to be the first
                            // entry of selectedVideoPaths.
                            String path = GlobalVideoState.selectedVideoPaths.get(0);
                            FileUtil.deleteFile(path);
                        }

                        finish();
                        VideoCommitActivity.startActivity(VideoEditActivity.this, mResultPath);//启动视频生成成功的页面
                    }
                });
            }


            @Override
            public void onProgress(int trackIndex, float percent) {
                // Maps the tracks onto one 0 to 100 bar: track 0 fills 0 to 90 and any other track
                // fills 90 to 100. For example, percent 0.5 gives 45 on track 0 and 95 on track 1.
                if (mJDProgressDialog != null) {
                    if (trackIndex == 0) {
                        mJDProgressDialog.setProgresss((int) (percent * 90));
                    } else {
                        mJDProgressDialog.setProgresss((int) (90 + percent * 10));
                    }
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError() {
                // Only the dialog is dismissed and a toast shown; the activity stays open, so
                // tapping commit again builds a fresh processor.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mJDProgressDialog != null) {
                            mJDProgressDialog.dismiss();
                        }
                        Toast.makeText(VideoEditActivity.this, "视频生成失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // The encode preview holder is wired only when the flag is set; the surface is captured in
        // surfaceCreated and passed to startDecode on commit.
        if (isShowEncodeVideo) {
            //编码预览视图
            mProcessorSurfaceView = findViewById(R.id.process_surfaceView);
            mProcessorSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    mEncodeShowSurface = holder.getSurface();
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                }
            });
        }

    }

    /**
     * 切换编辑模式
     *
     * @param mode
     */
    private void switchEditMode(int mode) {

        // Returning early for the current mode skips re-laying out the divider and relabelling the
        // icons.
        if (mCurMode == mode) {//切换到相同的模式，直接结束函数反回
            return;
        }
        JDLog.log("switchEditMode = " + mode);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSwitchLine.getLayoutParams();
        //切换至合成模式
        if (mode == 0) {
            lp.leftMargin = 0;
            mSwitchLine.setLayoutParams(lp);

            mIVEditOne.setImageResource(R.mipmap.ic_video_text);
            mTVEditOne.setText(R.string.subtitle);
            mIVEditTwo.setImageResource(R.mipmap.ic_audio_record_gray);
            mTVEditTwo.setText(R.string.dub);
            mTVEditTwo.setTextColor(ResourceUtil.getColor(R.color.com_bg_gray_2));
            mIVEditThree.setImageResource(R.mipmap.ic_video_pic);
            mTVEditThree.setText(R.string.picture);
        } else {
            // Single mode shows rotate, clip and speed and restores the dub label's colour to
            // black, because the greyed colour set in merge mode would otherwise persist.
            lp.leftMargin = DeviceUtil.getScreenWidth(this) / 2;//分割线处于屏幕的右半部分
            mSwitchLine.setLayoutParams(lp);

            mIVEditOne.setImageResource(R.mipmap.ic_rotate);
            mTVEditOne.setText(R.string.rotate);
            mIVEditTwo.setImageResource(R.mipmap.ic_video_clip);
            mTVEditTwo.setText(R.string.clip);
            mTVEditTwo.setTextColor(ResourceUtil.getColor(R.color.black));
            mIVEditThree.setImageResource(R.mipmap.ic_video_speed);
            mTVEditThree.setText(R.string.change_speed);
        }

        mCurMode = mode;
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Captured before the listener is registered, so onPrepare logs the time from here until
        // the media is prepared.
        long startTime = System.currentTimeMillis();

        mRendererManager.setOnMediaStateListener(new VideoRendererManager.OnMediaStateListener() {
            @Override
            public void onPrepare(long duration, int width, int height) {
                //持续播放
                mIsPlaying=true;
                //设置视频的播放时长
                mTotalDuration = duration;
                //设置视频的宽 高参数
                mVideoWidth = width;
                mVideoHeight = height;
                GlobalVideoState.totalVideoDuration = mTotalDuration;
                // Caches frames for the user's own footage only: for example, 20000 ms in total
                // minus a 3000 ms start clip and a 2000 ms end clip leaves 15000.
                GlobalVideoState.cacheVideoFrame(mTotalDuration - GlobalVideoState.startVideoDuration - GlobalVideoState.endVideoDuration);
                JDLog.log("MediaPrepare cost = " + (System.currentTimeMillis() - startTime) + " mTotalDuration: " + mTotalDuration);

                BaseActivity.getTopActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //播放器图标是 播放状态
                        if (mIVPlay.isSelected()) {
                            mIVPlay.setSelected(false);

                        }
                        //视频总时长，显示在播放栏
                        int totalSeconds = (int) (mTotalDuration / 1000);
                        int timeSecond = totalSeconds % 60;
                        int timeMinute = totalSeconds / 60;

                        if (timeSecond < 10) {
                            mEndTime.setText(timeMinute + ":" + "0" + timeSecond);
                        }else{
                            mEndTime.setText(timeMinute + ":" + "" + timeSecond);
                        }

                    }
                });
            }

            @Override
            public void onProgress(final float percent, int curVideoIndex) {
                mIsPlaying=true;
                // Only the first recorded audio info is checked against playback.
                if (GlobalVideoState.audioInfos.size() > 0) {//播放音频的时候
                    RecordAudioInfo recordAudioInfo = GlobalVideoState.audioInfos.get(0);
                    //如果在录音的时长内
                    if ((!(recordAudioInfo.start > (mTotalDuration * percent * 1000)))
                            && (!((recordAudioInfo.start + recordAudioInfo.duration) < (mTotalDuration * percent * 1000)))) {
                        // The video is muted while the recording window is active, so only the
                        // recording is heard.
                        mRendererManager.setVolume(0.0f);//关闭视频声音

                        // The flag keeps the recording from restarting from 0 on every progress
                        // tick. Leaving the recording window clears it, so the recording plays
                        // again each time playback enters the window.
                        if (!mSoundIsPlaying) {
                            mSoundIsPlaying = true;

                            SimpleSoundPlayHelper.getInstance().play(recordAudioInfo.path);//就开始尝试播放
                            SimpleSoundPlayHelper.getInstance().seekTo(0);//从0开始播放
                            SimpleSoundPlayHelper.getInstance().resume();
                            SimpleSoundPlayHelper.getInstance().setVolume(100.0f);

                        }
                    } else {//在录音时间之外，则我们播放视频声音
                        // Outside the window the video plays at 0.7 volume, and the flag is reset
                        // so the recording starts again from 0 the next time playback enters the
                        // window.
                        mRendererManager.setVolume(0.7f);
                        mSoundIsPlaying = false;
                    }
                }
                //在UI线程更新播放进度

                BaseActivity.getTopActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPlayerSeek.setProgress((int) (percent * 100));//更新播放进度条

                        // Elapsed time is mTotalDuration * percent milliseconds; for example,
                        // 20000 * 0.5 = 10000 ms shows as "0:10".
                        int totalSeconds = (int) ((mTotalDuration * percent) / 1000);
                        int timeSecond = totalSeconds % 60;
                        int timeMinute = totalSeconds / 60;//秒数和时间计算

                        if (timeSecond < 10) {
                            mStartTime.setText(timeMinute + ":" + "0" + timeSecond);//将在播放进度，显示在UI界面上
                        } else {
                            mStartTime.setText(timeMinute + ":" + timeSecond);//将在播放进度，显示在UI界面上
                        }
                    }
                });
            }

            @Override
            public void onComplete() {

            }
        });

        mCommitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The commit runs in this order: build the processor, show the encode progress,
                // pause the preview, then start decoding.
                initProcessor();//合成的时候就初始化配置

                if (isShowEncodeVideo) {
                    mProcessorSurfaceView.setVisibility(View.VISIBLE);
                }

                if (mJDProgressDialog != null) {
                    mJDProgressDialog.show();
                }

                if (mRendererManager != null) {//如果渲染器已经初始化了
                    // The preview renderer is paused and the UI thread is then blocked for 10 ms
                    // before the processor, which shares the renderer's EGL context, starts
                    // decoding.
                    mRendererManager.onPause();

                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (mProcessor != null) {
                    //如果存在录音音频，或者有多个视频源，则开启音频处理
                    mProcessor.enableAudioCodec((GlobalVideoState.audioInfos.size() > 0) || (mSourcePaths.size() > 1));

                    //如果显示渲染中的视频画面
                    if (isShowEncodeVideo) {
                        mProcessor.startDecode(mEncodeShowSurface, 0, 0, VideoEditActivity.this);
                    } else {
                        mProcessor.startDecode(null, 0, 0, VideoEditActivity.this);
                    }
                }
            }
        });
    }

    /**
     * 开始编辑
     *
     * @param index
     */
    private void startEdit(int index) {

        // Index 0 opens subtitles except on the pic-to-video path, index 1 only toasts, and index
        // 2 opens stickers only when exactly one video is selected, after clearing the previous
        // sticker state.
        if (mCurMode == 0) {//合并模式下
            if (index == 0) {//如果是添加字幕
                if (!GlobalVideoState.isPicToVideo) {//图片转视频时不支持字幕
                    VideoSubtitleActivity.startActivity(this);//跳到编辑字幕页面
                } else {
                    Toast.makeText(this, "不支持图片转视频添加字幕", Toast.LENGTH_SHORT).show();
                }
            } else if (index == 1) {//选择配音
                Toast.makeText(this, "暂时不支持配音", Toast.LENGTH_SHORT).show();
            } else if (index == 2) {//添加贴图
                if (GlobalVideoState.selectedVideoPaths.size() == 1) {
                    GlobalVideoState.resetSticker();//首先需要前清空上次的贴图资源
                    VideoStickerActivity.startActivity(this);//点击添加贴图选项，跳转到对应的页面
                } else {
                    Toast.makeText(this, "多个视频不支持添加贴图", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (mCurMode == 1) {//单一视频编辑模式下
            if (index == 0) {//选择旋转
                VideoRotateActivity.startActivity(this);
            } else if (index == 1) {//选择裁剪
                VideoClipActivity.startActivity(this);
            } else if (index == 2) {//改变速度
                // Keeps the cache and finishes this screen, so onDestroy skips the draft save and
                // the global state release and the speed screen still sees the current state.
                mIsDestroyCache = false;//别删除当前缓存
                VideoSpeedActivity.startActivity(this);
                finish();//结束当前页面
            }
        }

        // Runs after every tool tap, including those that only show a toast, and rewinds the
        // preview to the start.
        if (mRendererManager != null) {
            mRendererManager.seekTo(0);//播放的进度重置为0
        }
    }

    //endregion

    //region activity 的生命周期方法
    @Override
    protected void onResume() {
        super.onResume();
        // Sticker state is cleared on every resume, including when returning from the sticker
        // screen.
        GlobalVideoState.resetSticker();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mRendererManager != null) {
            // The play icon is selected when playback is not running.
            mIVPlay.setSelected(!mIsPlaying);
        }

        // With no selected videos there is nothing to edit, so the screen closes.
        if (GlobalVideoState.selectedVideoPaths.size() <= 0) {//如果视频列表为空，则没有视频可以编辑
            finish();
        } else {//初始化音频播放
            if (GlobalVideoState.audioInfos.size() > 0) {
                // Re-prepares the recording muted and paused after onStop released the player, so
                // onProgress can later seek it to 0 and resume it when playback enters the window.
                SimpleSoundPlayHelper.getInstance().release();
                RecordAudioInfo recordInfo = GlobalVideoState.audioInfos.get(0);
                SimpleSoundPlayHelper.getInstance().play(recordInfo.path);
                SimpleSoundPlayHelper.getInstance().setVolume(0.0f);
                SimpleSoundPlayHelper.getInstance().pause();
                mSoundIsPlaying = false;
            }

            //从其他页面返回时，更新视频数据
            // Subscribed on the first start only; onDestroy disposes it.
            if (mEditSubscription == null) mEditSubscription = RxBus.getDefault().toObservable(EditVideoInfo.class)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<EditVideoInfo>() {
                        @Override
                        public void accept(EditVideoInfo editVideoInfo) throws Exception {

                            // As in initView, the start and end clips are wrapped around the
                            // selected videos only on the video-selection path.
                            GlobalVideoState.isAddStartAndEndVideo = !GlobalVideoState.isPicToVideo;
                            mRendererManager.enableRenderSubtitle(GlobalVideoState.isAddSubtitle);

                            if (editVideoInfo != null) {
                                mSourcePaths.clear();

                                if (GlobalVideoState.isAddStartAndEndVideo) {
                                    mSourcePaths.add(GlobalVideoState.startVideoPath);
                                }

                                for (String path : GlobalVideoState.selectedVideoPaths) {
                                    mSourcePaths.add(path);
                                }

                                if (GlobalVideoState.isAddStartAndEndVideo) {
                                    mSourcePaths.add(GlobalVideoState.endVideoPath);

                                }
                                mRendererManager.isNeedDuration(true);
                                mRendererManager.setVideoSource(mSourcePaths);

                                if (editVideoInfo.isNeedReCreate) {
                                    mRendererManager.reCreate();
                                } else {
                                    mRendererManager.reset();
                                }
                            }
                        }
                    });

        }
    }



    @Override
    protected void onPause() {
        super.onPause();

        Log.d("VideoEditActivity", "onPause!!");
        // Marks playback as stopped so that onStart selects the play icon when the screen returns.
        mIsPlaying=false;
        if (null != mRendererManager) {
            mRendererManager.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        Log.d("VideoEditActivity", "onStop!!");

        mIsPlaying=false;

        // The sound player is released here and prepared again in the next onStart.
        SimpleSoundPlayHelper.getInstance().release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d("VideoEditActivity", "onDestroy!!");
        mIsPlaying=false;
        // The edit subscription is disposed first, then the sound player, renderer and processor
        // are released and the progress dialog is dismissed and dropped.
        if (mEditSubscription != null) {
            mEditSubscription.dispose();
        }
        SimpleSoundPlayHelper.getInstance().release();
        if (null != mRendererManager) {
            mRendererManager.release();
        }
        if (null != mProcessor) {
            mProcessor.release();
        }
        if (mJDProgressDialog != null && mJDProgressDialog.isShowing()) {
            mJDProgressDialog.dismiss();
        }

        mJDProgressDialog = null;
        //是否删除缓存
        if (mIsDestroyCache) {
            if (mIsNeedSaveDraft) {//是否需要保存草稿箱文件
                JsonHelper.toJsonObject(GlobalVideoState.toDraftInfo());
            }

            GlobalVideoState.release();//清空状态
            SubtitleManager.getInstance().release();//清空字幕
            FileUtil.deleteDir(PathConfig.getVideoTransCodeCacheDir());//清空缓存
        }

        // Clears every sticky event on the default RxBus, not only those posted for this screen.
        RxBus.getDefault().removeAllStickyEvents();
        SimpleSoundPlayHelper.getInstance().release();//释放音频

    }
    //endregion
}
