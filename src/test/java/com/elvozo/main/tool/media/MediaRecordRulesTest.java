package com.elvozo.main.tool.media;

import android.media.CamcorderProfile;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 录制所依赖的规则：音频时间戳按字节数推算、编码帧环形队列、录制参数取自 CamcorderProfile
 */
@RunWith(RobolectricTestRunner.class)
public class MediaRecordRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void audioTimestampsFollowTheBytesQueued() {
        // 44100 Hz 16 位单声道 4410 字节 = 50 ms
        assertEquals(50000, ExMediaEncoder.calculateTimeStamp(4410, 2, 44100, 1));
        // 一个采样也不能被截成 0
        assertEquals(22, ExMediaEncoder.calculateTimeStamp(2, 2, 44100, 1));
    }

    @Test
    public void recorderTakesSizeAndFrameRateFromProfile() {
        // 时长为 0、帧率 30 的 profile：帧率若误取 duration，setVideoFrameRate 会除以 0 而抛异常
        CamcorderProfile profile = ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_HIGH,
                MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 12000000, 30,
                1280, 720, MediaRecorder.AudioEncoder.AAC, 128000, 44100, 2);
        ExMediaRecorder recorder = new ExMediaRecorder();
        try {
            recorder.setVideoProfile(profile);
            // 横向的 profile 尺寸录成竖向画面
            assertEquals(720, recorder.getWidth());
            assertEquals(1280, recorder.getHeight());
        } finally {
            recorder.release();
        }
    }

    @Test
    public void encodedFrameRingKeepsOneSlotFreeAndWritesInOrder() throws Exception {
        File out = folder.newFile("ring.mp4");
        MediaMuxer muxer = new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        int track = muxer.addTrack(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1));
        muxer.start();
        final ExEncodeQueue queue = new ExEncodeQueue(2);
        queue.setTrackIndex(track);
        Handler handler = new Handler(Looper.getMainLooper());

        queue.cacheFrame(frame("first"), info("first", 0));
        // 两个槽只能放一帧，第二帧要等写出一帧后才能进队
        Thread writer = new Thread(new Runnable() {
            @Override
            public void run() {
                queue.cacheFrame(frame("second"), info("second", 1000));
            }
        });
        writer.start();
        writer.join(300);
        assertTrue(writer.isAlive());

        queue.writeSampleData(muxer, handler);
        ShadowLooper.idleMainLooper();
        writer.join(10000);
        assertFalse(writer.isAlive());
        queue.writeSampleData(muxer, handler);
        ShadowLooper.idleMainLooper();
        muxer.stop();

        assertEquals("firstsecond", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
    }

    private static ByteBuffer frame(String data) {
        return ByteBuffer.wrap(data.getBytes(StandardCharsets.UTF_8));
    }

    private static MediaCodec.BufferInfo info(String data, long ptsUs) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, data.length(), ptsUs, 0);
        return info;
    }
}
