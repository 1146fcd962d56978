/*
 * Screen where the user picks a cover (image or preset clip) and a soundtrack, then prepares the
 * opening video and moves on to VideoSubtitleActivity. initView loads eight cover bitmaps and
 * builds the music list, and initListener routes each adapter's clicks into mCurImageIndex and
 * mCurMusicIndex. Pressing start runs mergeVideo, which writes the duration, thumbnail index and
 * video paths into static GlobalVideoState fields. Covers 4 to 7 map straight to preset clips.
 * Covers 0 to 3 are rendered with the chosen audio into an MP4 through MediaTool behind a
 * non-cancelable dialog, and the screen finishes once that completes.
 */
package com.elvozo.main.video.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.elvozo.R;
import com.elvozo.main.tool.media.MediaTool;
import com.elvozo.main.video.GlobalVideoState;
import com.elvozo.main.video.VideoSubtitleActivity;
import com.elvozo.main.video.view.dialog.JDWaitingDialog;
import com.elvozo.utils.BitmapUtil;
import com.elvozo.utils.PathConfig;
import com.elvozo.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.base.BaseViewModel;

public class SubtitleSettingActivity extends BaseActivity {
    private RecyclerView mSubtitleStyles;
    private RecyclerView mSubtitleMusics;
    private SubtitleListAdapter mSubtitleListAdapter;
    private SubtitleMusicListAdapter mSubtitleMusicListAdapter;
    private List<MusicInfo> mMusicList;
    private ImageView mBackView;
    private TextView mTitleText;
    private Switch mSwitch;
    private Button mStartMergeVideo;
    /**
     * Both indices start at 0, matching the default selection that each adapter highlights.
     */
    private int mCurImageIndex = 0;//封面索引
    private int mCurMusicIndex = 0;//音乐索引

    /**
     * The order must match the adapter positions, since initView adds these entries in array order
     * and mergeVideo indexes this array with the clicked position. Entries 0 and 3 point to the
     * same file.
     */
    private String[] imageList = new String[]{
            PathConfig.getMusicCacheDir() + "/subtitle1.png",
            PathConfig.getMusicCacheDir() + "/subtitle2.png",
            PathConfig.getMusicCacheDir() + "/subtitle3.png",
            PathConfig.getMusicCacheDir() + "/subtitle1.png",
            PathConfig.getMusicCacheDir() + "/default2_thumb.jpg",
            PathConfig.getMusicCacheDir() + "/default3_thumb.jpg",
            PathConfig.getMusicCacheDir() + "/default4_thumb.jpg",
            PathConfig.getMusicCacheDir() + "/default5_thumb.jpg"
    };
    /**
     * mergeVideo maps cover index i (4 to 7) to videoList[i - 3], so covers 4 to 7 use entries 1
     * to 4. Entry 0 serves as the end video on that path.
     */
    private String[] videoList = new String[]{
            PathConfig.getMusicCacheDir() + "/default.mp4",
            PathConfig.getMusicCacheDir() + "/default2.mp4",
            PathConfig.getMusicCacheDir() + "/default3.mp4",
            PathConfig.getMusicCacheDir() + "/default4.mp4",
            PathConfig.getMusicCacheDir() + "/default5.mp4"
    };

    public static void startActivity(BaseActivity activity) {
        Intent intent = new Intent(activity, SubtitleSettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subtitle_setting);
        // initView must run after setContentView because it looks up views in that layout.
        initView();
    }

    private void initView() {
        mStartMergeVideo = findViewById(R.id.btn_subtitle_startVideo);
        mBackView = findViewById(R.id.iv_back);
        mTitleText = findViewById(R.id.tv_title);
        mTitleText.setText(R.string.setting_subtitle);
        mSwitch = findViewById(R.id.swtich_subtitle);
        mSubtitleStyles = findViewById(R.id.rv_subtitle_sytle);
        mSubtitleStyles.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mSubtitleListAdapter = new SubtitleListAdapter(this);
        //添加封面（0,1,2,3是片头封面）
        mSubtitleListAdapter.addBitmaps(BitmapUtil.readBitmap(imageList[0]));
        mSubtitleListAdapter.addBitmaps(BitmapUtil.readBitmap(imageList[1]));
        mSubtitleListAdapter.addBitmaps(BitmapUtil.readBitmap(imageList[2]));
        mSubtitleListAdapter.addBitmaps(BitmapUtil.readBitmap(imageList[3]));
        //添加封面（4,5,6,7对应预置视频）
        mSubtitleListAdapter.addBitmaps(BitmapUtil.readBitmap(imageList[4]));
        mSubtitleListAdapter.addBitmaps(BitmapUtil.readBitmap(imageList[5]));
        mSubtitleListAdapter.addBitmaps(BitmapUtil.readBitmap(imageList[6]));
        mSubtitleListAdapter.addBitmaps(BitmapUtil.readBitmap(imageList[7]));
        mSubtitleStyles.setAdapter(mSubtitleListAdapter);

        //添加数据
        mMusicList = new ArrayList<>();
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.duration = "00:05";
        musicInfo.name = "Advertising";
        musicInfo.path = PathConfig.getMusicCacheDir() + "/Advertising.aac";
        mMusicList.add(musicInfo);

        MusicInfo musicInfo2 = new MusicInfo();
        musicInfo2.duration = "00:05";
        musicInfo2.name = "Advertising3";
        musicInfo2.path = PathConfig.getMusicCacheDir() + "/Advertising3.aac";
        mMusicList.add(musicInfo2);
        MusicInfo musicInfo3 = new MusicInfo();
        musicInfo3.duration = "00:05";
        musicInfo3.name = "Advertising4";
        musicInfo3.path = PathConfig.getMusicCacheDir() + "/Advertising4.aac";
        mMusicList.add(musicInfo3);
        MusicInfo musicInfo4 = new MusicInfo();
        musicInfo4.duration = "00:05";
        musicInfo4.name = "citysunshine1";
        musicInfo4.path = PathConfig.getMusicCacheDir() + "/city_sunshine1.aac";
        MusicInfo musicInfo5 = new MusicInfo();
        musicInfo5.duration = "00:05";
        musicInfo5.name = "citysunshine2";
        musicInfo5.path = PathConfig.getMusicCacheDir() + "/city_sunshine2.aac";
        mMusicList.add(musicInfo5);


        mSubtitleMusics = findViewById(R.id.rv_subtitle_music);
        mSubtitleMusics.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // The divider drawable comes from the gray color resource.
        decoration.setDrawable(ResourceUtil.getDrawable(R.color.gray));
        mSubtitleMusics.addItemDecoration(decoration);
        mSubtitleMusicListAdapter = new SubtitleMusicListAdapter(this);
        mSubtitleMusicListAdapter.setData(mMusicList);
        mSubtitleMusics.setAdapter(mSubtitleMusicListAdapter);
        // Listeners are registered last because they attach to the adapters created above.
        initListener();
    }

    /**
     * Each cover index gets a fixed duration. Indices 0 to 3 give 5200, 4 and 6 give 7200, 5 gives
     * 8200 and 7 gives 11200. Any other index leaves the previous GlobalVideoState value
     * unchanged.
     */
    private void mergeVideo() {
        //设置时长

        if (mCurImageIndex < 4) {
            //片头
            GlobalVideoState.startVideoDuration = 5200;
        } else if (mCurImageIndex == 4) {
            GlobalVideoState.startVideoDuration = 7200;

        } else if (mCurImageIndex == 5) {
            GlobalVideoState.startVideoDuration = 8200;

        } else if (mCurImageIndex == 6) {
            GlobalVideoState.startVideoDuration = 7200;

        } else if (mCurImageIndex == 7) {
            GlobalVideoState.startVideoDuration = 11200;

        }
        GlobalVideoState.startVideoThumbIndex = mCurImageIndex;



        // A preset clip skips rendering and ignores the music choice. For example, index 6 sets
        // the start video to videoList[3] (default4.mp4) and the end video to default.mp4, then
        // opens the next screen right away.
        if(mCurImageIndex>=4){
            GlobalVideoState.startVideoPath = videoList[mCurImageIndex-3];
            GlobalVideoState.endVideoPath = videoList[0];
            VideoSubtitleActivity.startActivity(this);
            finish();
            return;
        }

        JDWaitingDialog.showDialogUncancel(this, "正在合成...");
        //合成
        String picToMP4Path = PathConfig.getMusicCacheDir() + "/startvideo" + mCurImageIndex + ".mp4";
        List<String> picPaths = new ArrayList<>();
        picPaths.add(imageList[mCurImageIndex]);
        // The soundtrack is the mMusicList entry at the last clicked music position.
        String inMp3 = mMusicList.get(mCurMusicIndex).path;
        MediaTool.PicToVideo(true, picPaths, inMp3, picToMP4Path, 100, new MediaTool.OnMediaStateListener() {
            @Override
            public void onComplete() {
                //合成成功
                GlobalVideoState.startVideoPath = picToMP4Path;
                GlobalVideoState.endVideoPath = picToMP4Path;
                // Hiding the dialog, starting the activity and finishing are posted to the UI
                // thread, whichever thread delivers onComplete.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JDWaitingDialog.hideDialog();
                        VideoSubtitleActivity.startActivity(SubtitleSettingActivity.this);
                        finish();
                    }
                });
            }
        });
    }

    private void initListener() {
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Toggling the switch only shows a toast with the new state; nothing else reads
                // it.
                Toast.makeText(SubtitleSettingActivity.this, "isChecked = " + isChecked, Toast.LENGTH_LONG).show();

            }
        });
        mSubtitleListAdapter.setOnItemClickListener(new SubtitleListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // mergeVideo reads this index later to choose the duration, the path and the image
                // to render.
                mCurImageIndex = position;

                if (position == 5 || position == 7) {
                    GlobalVideoState.startSubtitleColor = R.color.com_text_red;
                    GlobalVideoState.endSubtitleColor = R.color.com_text_red;
                } else {
                    GlobalVideoState.startSubtitleColor = R.color.com_text_red;
                    GlobalVideoState.endSubtitleColor = R.color.com_text_red;
                }

            }
        });
        mSubtitleMusicListAdapter.setOnItemClickListener(new SubtitleMusicListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // mergeVideo uses this position to pick the audio path when it renders an image
                // cover.
                mCurMusicIndex = position;

            }
        });

        mStartMergeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mergeVideo();
            }
        });
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        // The layout is set directly in onCreate with setContentView, and these hooks return 0 and
        // null.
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
}
