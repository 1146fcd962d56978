/*
 * Settings for one edit session: source clips and rotations, output size, opening and closing clip
 * paths and durations, caption text and colors, stickers and recorded audio. The defaults describe
 * a 960x540 output and opening and closing clips at the same default path in the music cache dir,
 * each lasting (long) (5.2 * 1000) = 5200 ms, with captions off.
 */
package com.elvozo.main.video.db;

import com.elvozo.R;
import com.elvozo.main.video.RecordAudioInfo;
import com.elvozo.main.video.StickerInfo;
import com.elvozo.utils.PathConfig;

import java.util.ArrayList;
import java.util.List;

public class DraftInfo {

    public boolean isPicToVideo = false;
    public boolean isRecordVideo = false;
    public int startVideoThumbIndex = 1;
    public String fileName; //视频文件名称
    public int sourceWidth;
    public int sourceHeight;
    public int sourceUserRotate;
    public List<String> picToVideoImagePaths = new ArrayList<>();
    public List<String> selectedVideoPaths = new ArrayList<>();
    public List<Integer> userRotationAngles = new ArrayList<>();
    public long totalVideoDuration;
    /**
     * The path is built when the object is created, from whatever PathConfig returns at that
     * moment.
     */
    public String startVideoPath = PathConfig.getMusicCacheDir() + "/default.mp4";
    public int mainAudioChannelCount = 2;
    public int outVideoWidth = 960;
    public int outVideoHeight = 540;
    public long startVideoDuration = (long) (5.2 * 1000);
    public String endVideoPath = PathConfig.getMusicCacheDir() + "/default.mp4";
    public long endVideoDuration = (long) (5.2 * 1000);
    public int startVideoWidth = 960;
    public int startVideoHeight = 540;
    public int endVideoWidth = 960;
    public int endVideoHeight = 540;
    public boolean isAddSubtitle = false;
    public boolean isAddStartAndEndVideo = true;
    public int mainVideoIndex = 0;
    public float initTextureScaleX = 1.0f;
    public float initTextureScaleY = 1.0f;
    public String subtitle = "";
    public String title = "";
    public String speaker = "";
    public String editer = "";
    public String company = "";
    /**
     * Caption colors hold resource ids, not color values, so they must be resolved before drawing.
     */
    public int startSubtitleColor = R.color.com_text_red;
    public int endSubtitleColor = R.color.com_text_red;
    public ArrayList<StickerInfo> stickerInfos = new ArrayList<>();
    public ArrayList<RecordAudioInfo> audioInfos = new ArrayList<>();


}
