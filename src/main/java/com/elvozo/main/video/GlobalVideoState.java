/*
 * Process-wide static holder for an editing session: clip paths and rotations, output and
 * intro/outro sizes and durations, subtitle texts, stickers and dubbing clips. Screens read and
 * write the fields directly. toDraftInfo and toGlobalVideoState copy the whole set to and from a
 * DraftInfo, and release resets much of it between sessions. cacheVideoFrame extracts preview
 * thumbnails on its own HandlerThread into videoCacheFrame and then calls the registered listener.
 * release takes the same class lock as that worker when it recycles and drops the list.
 */
package com.elvozo.main.video;

import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.elvozo.R;
import com.elvozo.main.video.db.DraftInfo;
import com.elvozo.utils.PathConfig;
import com.dyhdyh.compat.mmrc.MediaMetadataRetrieverCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @description: 封装剪辑和生成视屏用到的全局参数
 */
public class GlobalVideoState {
    public static boolean isPicToVideo = false;
    public static boolean isRecordVideo = false;
    public  static int startVideoThumbIndex = 1;//起始、结尾片段、封面图片索引
    /**
     * Null until cacheVideoFrame starts a run, and null again after release; while it is non-null,
     * cacheVideoFrame will not start another run.
     */
    public static List<Bitmap> videoCacheFrame;
    public static int sourceWidth;
    public static int sourceHeight;
    public static int sourceUserRotate;
    public static long totalVideoDuration;
    //片头、片尾视频的默认路径
    public static String startVideoPath = PathConfig.getMusicCacheDir() + "/default.mp4";
    public static String endVideoPath = PathConfig.getMusicCacheDir() + "/default.mp4";
    //默认输入音频通道数
    public static int mainAudioChannelCount = 2;
    public static MediaFormat mainAudioEncodeFormat = null;
    //输出视频的宽高
    public static int outVideoWidth = 960;
    public static int outVideoHeight = 540;

    /**
     * Filled by updateStartVideoInfo from the Android duration metadata, which is in milliseconds;
     * 5200 until that runs.
     */
    public static long startVideoDuration = 5200l;
    public static long endVideoDuration = 5200l;
    public static int startVideoWidth = 960;
    public static int startVideoHeight = 540;
    public static int endVideoWidth = 960;
    public static int endVideoHeight = 540;
    public static boolean isAddSubtitle = false;
    public static boolean isAddStartAndEndVideo = true;//是否添加片头和片尾 true 添加
    public static int mainVideoIndex = 0;

    public static float initTextureScaleX = 1;
    public static float initTextureScaleY = 1;
    /*
     * 字幕
     */
    public static String subtitle = "";/*关键字幕*/
    public static String title = "";/*主标题字幕*/
    public static String speaker = "";/*人物字幕*/
    public static String editer = "";/*剪辑字幕*/
    public static String company = "";/*出品字幕*/

    /*字幕颜色*/
    public static int startSubtitleColor = R.color.com_text_red;
    public static int endSubtitleColor = R.color.com_text_red;

    public static interface OnCacheVideoFrameUpdateListener {
        public void updateFrame();

    }

    //图片转视屏所用到的图片
    public static List<String> picToVideoImagePaths = new ArrayList<>();

    //剪辑页面用到的视频路径和用户旋转角度
    public static List<String> selectedVideoPaths = new ArrayList<>();
    public static List<Integer> userRotationAngles = new ArrayList<>();

    //贴纸信息
    public static ArrayList<StickerInfo> stickerInfos = new ArrayList<>();
    //配音页面获取到的音频与时间信息
    public static ArrayList<RecordAudioInfo> audioInfos = new ArrayList<>();

    //音频格式
    public static ArrayList<MediaFormat> audioFormats = new ArrayList<>();

    public static int totalFrameCount = 0;
    private static HandlerThread mShootThread;
    private static Handler mHandler;
    private static OnCacheVideoFrameUpdateListener mListener;
    public static String  videoThumbnailPath = PathConfig.getVideoThumbCacheDir() + "/thumbnail.jpg";

    /**
     * Synchronized on the class, so it cannot run between the worker's null check and its add in
     * cacheVideoFrame. It resets the clip lists, flags, source size, initTextureScaleX and
     * mainAudioChannelCount. It leaves output size, subtitle texts, start/end clip values,
     * initTextureScaleY and sourceUserRotate unchanged.
     */
    public static synchronized void release() {
        mainAudioChannelCount = 2;
        // clear() empties the list objects themselves, so a DraftInfo from toDraftInfo that still
        // holds these lists is emptied too.
        selectedVideoPaths.clear();
        userRotationAngles.clear();
        stickerInfos.clear();
        audioInfos.clear();
        sourceWidth = 0;
        sourceHeight = 0;
        isAddSubtitle = false;
        initTextureScaleX = 1;
        isPicToVideo = false;
        isAddStartAndEndVideo = true;
        isRecordVideo = false;
        if (picToVideoImagePaths != null) {
            picToVideoImagePaths.clear();
        }
        if (videoCacheFrame != null) {
            for (Bitmap b : videoCacheFrame
            ) {
                if (null != b){
                    // Recycled bitmaps can no longer be drawn, so views showing cached frames must
                    // let go of them before this runs.
                    b.recycle();
                }
            }
            videoCacheFrame.clear();
            videoCacheFrame = null;
        }
        if (null != mShootThread){
            // An extraction that is already running keeps going, but its later frames are not
            // stored because the list is now null.
            mShootThread.quitSafely();
            mShootThread = null;
        }
        if (null != mHandler){
            // Pending posts are dropped, and the handler object stays until the next
            // cacheVideoFrame replaces it.
            mHandler.removeCallbacksAndMessages(null);
        }
        mListener = null;
    }

    public static void resetSticker() {
        for (StickerInfo textureInfo : stickerInfos
                ) {
            // Zero names no texture in OpenGL, so each sticker starts with no texture and not in
            // editing mode.
            textureInfo.imageTexture = 0;
            textureInfo.isEditing = false;
        }
    }

    /**
     * Reads the METADATA_KEY_DURATION string of the intro and outro files, using a fresh retriever
     * for each, and stores it as milliseconds. Both paths must be readable media that report a
     * duration, or Long.valueOf has nothing to parse.
     */
    public static void updateStartVideoInfo() {
        MediaMetadataRetriever metRev = new MediaMetadataRetriever();

        metRev.setDataSource(startVideoPath);
        startVideoDuration = Long.valueOf(metRev.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        releaseRetriever(metRev);
        metRev = new MediaMetadataRetriever();
        metRev.setDataSource(endVideoPath);
        endVideoDuration = Long.valueOf(metRev.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        releaseRetriever(metRev);
    }

    // 新版 SDK 的 release() 声明了 IOException
    static void releaseRetriever(MediaMetadataRetriever metRev) {
        try {
            metRev.release();
        } catch (IOException e) {
            // The failure is only logged, so callers carry on.
            e.printStackTrace();
        }
    }

    /**
     * Runs at most one extraction per cache: if videoCacheFrame already exists the call does
     * nothing, and only release clears it. duration is the total clip length in the same unit as
     * each clip's metadata. Every clip gets a share of 20 thumbnails in proportion to its length.
     */
    public static void cacheVideoFrame(final long duration) {
        if (videoCacheFrame == null) {
            mShootThread = new HandlerThread("ShootVideoThumbs");
            mShootThread.start();
            mHandler = new Handler(mShootThread.getLooper());
            if (videoCacheFrame == null) {
                videoCacheFrame = new ArrayList<>();
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    int mTotalThumbsCount = 20;
                    for (String path : selectedVideoPaths
                            ) {
                        //抽取帧
                        MediaMetadataRetrieverCompat mediaMetadataRetriever = MediaMetadataRetrieverCompat.create();
                        try {
                            mediaMetadataRetriever.setDataSource(new File(path));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        Bitmap bitmap;
                        String curDurationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        long curDuration = 0;
                        // Without duration metadata, curDuration stays 0 and every frame below is
                        // taken at time 0.
                        if (curDurationStr != null) {
                            curDuration = Long.valueOf(curDurationStr);
                        }
                        // Clips of 3000 ms and 7000 ms in a 10000 ms total get 6 and 14
                        // thumbnails. Truncation can make the counts add up to less than 20: three
                        // equal clips get 6 each, 18 in all.
                        int thumbCount = (int) (mTotalThumbsCount * (curDuration * 1.0f / duration));
                        // At least two frames, the first and the last, so the thumbCount - 1
                        // divisor below is never zero.
                        if (thumbCount <= 1) {
                            thumbCount = 2;
                        }
                        // The interval spans this clip's own length. For example, a 5000 ms clip
                        // with 5 frames gives a 1250 ms step.
                        long interval = curDuration / (thumbCount - 1);
                        // Frames run from 0 up to about the clip's end: a 7000 ms clip with 14
                        // frames steps 538 ms and ends at 6994 ms.
                        for (long i = 0; i < thumbCount; i++) {
                            long frameTime = interval * i;
                            // Millisecond times are multiplied by 1000 for the microsecond
                            // argument, and CLOSEST_SYNC takes the sync frame nearest that time.
                            bitmap = mediaMetadataRetriever.getScaledFrameAtTime(frameTime * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                                    , 80, 200);
                            // release() on the UI thread takes the same lock to recycle and drop
                            // the list.
                            synchronized (GlobalVideoState.class) {
                                if (videoCacheFrame != null) {
                                    videoCacheFrame.add(bitmap);
                                }
                            }
                        }
                        // Each clip's retriever is released after its frames and before the next
                        // path starts.
                        mediaMetadataRetriever.release();
                    }
                    // Called once after all clips, on the ShootVideoThumbs thread rather than the
                    // main thread, so a listener that touches views must post to the main thread.
                    if (null != mListener){
                        mListener.updateFrame();
                    }
                }
            });
        }
    }

    public static void setOnCacheVideoFrameUpdateListener(OnCacheVideoFrameUpdateListener listener) {
        mListener = listener;
    }

    //将当前全局参数保存为草稿信息
    public static DraftInfo toDraftInfo() {
        // Scalars are copied by value, while the five list fields are assigned by reference, so
        // the draft and this class share the same list objects.
        DraftInfo info = new DraftInfo();
        info.isPicToVideo = isPicToVideo;
        info.isRecordVideo = isRecordVideo;
        info.startVideoThumbIndex = startVideoThumbIndex;
        info.startVideoPath = startVideoPath;
        info.endVideoPath = endVideoPath;
        info.mainAudioChannelCount = mainAudioChannelCount;
        info.outVideoWidth = outVideoWidth;
        info.outVideoHeight = outVideoHeight;
        info.startVideoDuration = startVideoDuration;
        info.endVideoDuration = endVideoDuration;
        info.startVideoWidth = startVideoWidth;
        info.startVideoHeight = startVideoHeight;
        info.endVideoWidth = endVideoWidth;
        info.endVideoHeight = endVideoHeight;
        info.isAddSubtitle = isAddSubtitle;
        info.isAddStartAndEndVideo = isAddStartAndEndVideo;
        info.mainVideoIndex = mainVideoIndex;
        info.totalVideoDuration = totalVideoDuration;
        info.initTextureScaleX = initTextureScaleX;
        info.initTextureScaleY = initTextureScaleY;
        info.sourceWidth = sourceWidth;
        info.sourceHeight = sourceHeight;
        info.sourceUserRotate = sourceUserRotate;
        info.subtitle = subtitle;
        info.title = title;
        info.speaker = speaker;
        info.editer = editer;
        info.company = company;
        info.startSubtitleColor = startSubtitleColor;
        info.endSubtitleColor = endSubtitleColor;
        info.picToVideoImagePaths = picToVideoImagePaths;
        info.selectedVideoPaths = selectedVideoPaths;
        info.userRotationAngles = userRotationAngles;
        info.stickerInfos = stickerInfos;
        info.audioInfos = audioInfos;
        return info;
    }

    public static void toGlobalVideoState(DraftInfo info) {
        // A null draft changes nothing. Otherwise every field that toDraftInfo writes is restored,
        // and the list fields take the draft's own list objects. audioFormats,
        // mainAudioEncodeFormat, totalFrameCount and the frame cache are left as they are.
        if (info != null) {
            isPicToVideo = info.isPicToVideo;
            isRecordVideo = info.isRecordVideo;
            startVideoThumbIndex = info.startVideoThumbIndex;
            startVideoPath = info.startVideoPath;
            endVideoPath = info.endVideoPath;
            mainAudioChannelCount = info.mainAudioChannelCount;
            outVideoWidth = info.outVideoWidth;
            outVideoHeight = info.outVideoHeight;
            startVideoDuration = info.startVideoDuration;
            endVideoDuration = info.endVideoDuration;
            startVideoWidth = info.startVideoWidth;
            startVideoHeight = info.startVideoHeight;
            endVideoWidth = info.endVideoWidth;
            endVideoHeight = info.endVideoHeight;
            isAddSubtitle = info.isAddSubtitle;
            isAddStartAndEndVideo = info.isAddStartAndEndVideo;
            mainVideoIndex = info.mainVideoIndex;
            totalVideoDuration = info.totalVideoDuration;
            initTextureScaleX = info.initTextureScaleX;
            initTextureScaleY = info.initTextureScaleY;
            sourceWidth = info.sourceWidth;
            sourceHeight = info.sourceHeight;
            sourceUserRotate = info.sourceUserRotate;
            subtitle = info.subtitle;
            title = info.title;
            speaker = info.speaker;
            editer = info.editer;
            company = info.company;
            startSubtitleColor = info.startSubtitleColor;
            endSubtitleColor = info.endSubtitleColor;
            picToVideoImagePaths = info.picToVideoImagePaths;
            selectedVideoPaths = info.selectedVideoPaths;
            userRotationAngles = info.userRotationAngles;
            for (int i = 0; i < userRotationAngles.size(); i++) {
                Log.d("userRotationAngels", " " + String.valueOf(userRotationAngles.get(i)));
            }
            stickerInfos = info.stickerInfos;
            audioInfos = info.audioInfos;
        }
    }

    public static void transcodeVideo(){
    }
}
