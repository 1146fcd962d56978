/*
 * Tests the recording pipeline's parts one at a time under Robolectric: the static audio timestamp
 * calculation, profile handling in the recorder, the bounded queue of encoded frames writing into
 * a shadow MediaMuxer, the encoder's prepare, start and stop callbacks, and the video format
 * check. Where a call is expected to block, it runs on a worker thread joined with a timeout.
 * Handler work posted to the main looper is run by idling it. audioEncoder builds an audio-only
 * encoder over a temporary folder and records each callback as an ordered string, so tests can
 * compare whole event sequences.
 */
package com.elvozo.main.tool.media;

import android.app.Activity;
import android.media.CamcorderProfile;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.elvozo.TestSupport;
import com.elvozo.main.video.GlobalVideoState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 录制所依赖的规则：音频时间戳按字节数推算、编码帧环形队列、录制参数取自 CamcorderProfile、编码器的准备/开始/停止、等待重采样
 */
@RunWith(RobolectricTestRunner.class)
public class MediaRecordRulesTest {

    /**
     * A new folder per test holds the muxer output and the encoder's audio file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * 4410 bytes / (2 bytes × 1 channel) = 2205 samples, and 2205 / 44100 Hz = 0.05 s = 50000 us.
     * For 2 bytes, one sample is 1000000 / 44100 ≈ 22.7 us, and 22 is expected, so the result is
     * truncated but stays above zero.
     */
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
        // The recorder is built with no arguments; only setVideoProfile feeds it size and frame
        // rate here.
        ExMediaRecorder recorder = new ExMediaRecorder();
        try {
            recorder.setVideoProfile(profile);
            // 横向的 profile 尺寸录成竖向画面
            assertEquals(720, recorder.getWidth());
            assertEquals(1280, recorder.getHeight());
        } finally {
            // In finally, so the recorder is released even when an assertion fails.
            recorder.release();
        }
    }

    @Test
    public void encodedFrameRingKeepsOneSlotFreeAndWritesInOrder() throws Exception {
        File out = folder.newFile("ring.mp4");
        // The muxer gets one AAC track and is started before any write, because MediaMuxer takes
        // samples only after start. The shadow muxer stores each sample's bytes in order, which
        // lets the file be compared as text at the end.
        MediaMuxer muxer = new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        int track = muxer.addTrack(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1));
        muxer.start();
        // Two slots with one kept free means a single frame fits, so the second cacheFrame call
        // blocks until a write frees the slot.
        final ExEncodeQueue queue = new ExEncodeQueue(2);
        queue.setTrackIndex(track);
        // The handler is on the main looper, so the idleMainLooper calls below run whatever
        // writeSampleData posts to it.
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
        // After 300 ms the writer thread is expected to still be blocked inside cacheFrame.
        writer.join(300);
        assertTrue(writer.isAlive());

        // Writing out the first frame frees its slot, which must let the blocked writer enqueue
        // and finish; the 10 s join is only an upper bound.
        queue.writeSampleData(muxer, handler);
        ShadowLooper.idleMainLooper();
        writer.join(10000);
        assertFalse(writer.isAlive());
        // The second write drains the frame the writer queued.
        queue.writeSampleData(muxer, handler);
        ShadowLooper.idleMainLooper();
        // Stopping the muxer closes the file before its bytes are read back.
        muxer.stop();

        // Both frames appear in queue order, 0 us then 1000 us, with nothing between them.
        assertEquals("firstsecond", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void audioOnlyRecordingStartsAndStopsOnce() throws Exception {
        // Callbacks arrive on encoder threads, so the event list is synchronized.
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        final ExMediaEncoder encoder = audioEncoder(events);
        encoder.addCallback(new OnExInfoListener() {
            @Override
            public void onVideoFileAvailable() {
                // 到时长上限的停止和用户的停止同时排队
                encoder.stop();
                // Two stops in a row must still give one audio stop and one stop callback, which
                // the second event check confirms.
                encoder.stop();
            }
        });
        // prepareAndStartSync must have delivered the prepare, start and audio start callbacks
        // before it returns, so the list is checked without waiting.
        encoder.prepareAndStartSync();
        assertEquals(Arrays.asList("prepare 0", "start 0", "audio start"), events);

        // By the first test, 4410 bytes are 50 ms of mono 16-bit audio at 44100 Hz. The stops come
        // from the callback above, so the test polls for the stop event instead of checking at
        // once.
        encoder.writeAudioData(new byte[4410], 4410);
        TestSupport.waitFor(() -> events.contains("stop 0"));
        assertEquals(Arrays.asList("prepare 0", "start 0", "audio start", "audio stop", "stop 0"), events);
        encoder.release();
    }

    @Test
    public void stopAfterPrepareLetsTheNextPrepareRun() throws Exception {
        List<String> events = Collections.synchronizedList(new ArrayList<String>());
        ExMediaEncoder encoder = audioEncoder(events);
        // Recording never starts between the first prepare and the stop, so the stop reports
        // STOP_ERROR_RECORD_NOT_YET_START. The second prepare must still report 0, meaning the
        // stop left the encoder ready for another prepare.
        encoder.prepare();
        encoder.stop();
        encoder.prepare();
        TestSupport.waitFor(() -> events.size() == 3);
        assertEquals(Arrays.asList("prepare 0", "stop " + ExMediaEncoder.ErrorCode.STOP_ERROR_RECORD_NOT_YET_START, "prepare 0"), events);
        // The encoder is stopped synchronously before release so the test ends with it idle.
        encoder.stopSync();
        encoder.release();
    }

    @Test
    public void checkVideoFormatReturnsWhenAResampleFails() throws Exception {
        // 替身的重采样总是失败
        GlobalVideoState.audioFormats.add(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 22050, 1));
        // checkVideoFormat takes an Activity, so a fully set-up host from TestSupport is passed.
        final Activity host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        Thread check = new Thread(new Runnable() {
            @Override
            public void run() {
                // A Looper is prepared on this worker thread before checkVideoFormat is called
                // from it.
                Looper.prepare();
                MediaTool.checkVideoFormat(Arrays.asList("a.mp4", "b.mp4", "c.mp4"), host);
            }
        });
        check.start();
        // Up to 10 s is allowed; a thread still alive after that is counted as hung.
        check.join(10000);
        GlobalVideoState.audioFormats.clear();
        boolean hung = check.isAlive();
        if (hung) {
            // 放开卡住的等待，测试才能收尾
            MediaTool.finishCount = 1;
            check.join();
        }
        assertFalse(hung);
    }

    /** 只录音的编码器，写到临时目录，事件按序记下 */
    private ExMediaEncoder audioEncoder(final List<String> events) throws Exception {
        // Block counts are registered for the temporary root so StatFs queries on it return
        // nonzero values.
        ShadowStatFs.registerStats(folder.getRoot(), 100000, 100000, 100000);
        ExMediaEncoder encoder = new ExMediaEncoder();
        // init comes first, then video is switched off so only audio is recorded, then the output
        // file is set.
        encoder.init();
        encoder.setRecordVideo(false);
        encoder.setOutputFile(folder.newFile("audio.mp4").getPath());
        encoder.addCallback(new OnExInfoListener() {
            @Override
            public void onRecordPrepare(int err) {
                events.add("prepare " + err);
            }

            @Override
            public void onRecordStart(int err) {
                events.add("start " + err);
            }

            @Override
            public void onRecordStop(int err) {
                events.add("stop " + err);
            }
        });
        encoder.setAudioCallback(new ExMediaEncoder.AudioCallback() {
            @Override
            public void onAudioShouldStart() {
                events.add("audio start");
            }

            @Override
            public void onAudioShouldStop() {
                events.add("audio stop");
            }
        });
        return encoder;
    }

    private static ByteBuffer frame(String data) {
        return ByteBuffer.wrap(data.getBytes(StandardCharsets.UTF_8));
    }

    private static MediaCodec.BufferInfo info(String data, long ptsUs) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Offset 0, size equal to the string length and no flags; for these ASCII strings the
        // UTF-8 byte count equals the length.
        info.set(0, data.length(), ptsUs, 0);
        return info;
    }
}
