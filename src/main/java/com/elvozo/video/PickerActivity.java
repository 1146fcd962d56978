package com.elvozo.video;

import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dmcbig.mediapicker.VideoEvent;
import com.dmcbig.mediapicker.entity.Media;
import com.dmcbig.mediapicker.fragment.AllFragment;
import com.dmcbig.mediapicker.fragment.PictureFragment;
import com.dmcbig.mediapicker.fragment.VideoFragment;
import com.elvozo.R;
import com.elvozo.databinding.ActivityPickerBinding;
import com.elvozo.main.adapter.ViewPagerAdapter;
import com.elvozo.main.tool.media.MediaTool;
import com.elvozo.main.ui.TitleBarActivity;
import com.elvozo.main.video.GlobalVideoState;
import com.elvozo.main.video.VideoEditActivity;
import com.elvozo.main.video.view.dialog.JDWaitingDialog;
import com.elvozo.utils.PathConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import me.goldze.mvvmhabit.utils.ToastUtils;

/**
 * 选择视频或图片（全部 / 视频 / 图片 三页），下一步进入视频编辑
 */
public class PickerActivity extends TitleBarActivity<ActivityPickerBinding> {
    private String[] titles = {"全部", "视频", "图片"};
    //已选中的媒体，由各页点击时发出的 VideoEvent 增减
    private ArrayList<Media> mSelects = new ArrayList<>();

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_picker;
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        initTitleBar(binding.layoutTitleBar, "选择视频");
        ArrayList<Fragment> list = new ArrayList<>();
        list.add(AllFragment.newInstance(titles[0]));
        list.add(VideoFragment.newInstance(titles[1]));
        list.add(PictureFragment.newInstance(titles[2]));
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.setList(list, titles);
        binding.vpPicker.setOffscreenPageLimit(2);
        binding.vpPicker.setAdapter(adapter);
        binding.tabLayoutPicker.setupWithViewPager(binding.vpPicker);
        binding.btnPickerNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoEvent(VideoEvent event) {
        Media media = event.getMedia();
        for (int i = mSelects.size() - 1; i >= 0; i--) {
            if (mSelects.get(i).path.equals(media.path)) {
                mSelects.remove(i);
            }
        }
        if (event.isAdd()) {
            mSelects.add(media);
        }
    }

    /**
     * 选中的全是视频：放入 selectedVideoPaths（旋转角度为 0）；全是图片：放入 picToVideoImagePaths，合成的视频放入 selectedVideoPaths
     */
    private void next() {
        int images = 0;
        for (Media media : mSelects) {
            if (media.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                images++;
            }
        }
        if (mSelects.isEmpty()) {
            ToastUtils.showShort("请选择视频或图片");
            return;
        }
        if (images > 0 && images < mSelects.size()) {
            ToastUtils.showShort("视频和图片不能同时选择");
            return;
        }
        // 开始新的编辑
        GlobalVideoState.release();
        for (Media media : mSelects) {
            if (images > 0) {
                GlobalVideoState.picToVideoImagePaths.add(media.path);
            } else {
                GlobalVideoState.selectedVideoPaths.add(media.path);
                GlobalVideoState.userRotationAngles.add(0);
            }
        }
        GlobalVideoState.isPicToVideo = images > 0;
        if (!GlobalVideoState.isPicToVideo) {
            VideoEditActivity.startActivity(this);
            return;
        }
        // 图片先合成一段视频（无音频），合成后作为所选视频进入编辑
        JDWaitingDialog.showDialogUncancel(this, "正在合成...");
        final String picToMP4Path = PathConfig.getVideoCacheDir() + "/pic_to_video.mp4";
        MediaTool.PicToVideo(GlobalVideoState.picToVideoImagePaths, null, picToMP4Path, 100, new MediaTool.OnMediaStateListener() {
            @Override
            public void onComplete() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JDWaitingDialog.hideDialog();
                        GlobalVideoState.selectedVideoPaths.add(picToMP4Path);
                        GlobalVideoState.userRotationAngles.add(0);
                        VideoEditActivity.startActivity(PickerActivity.this);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
