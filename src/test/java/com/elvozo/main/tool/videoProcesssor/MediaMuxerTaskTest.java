package com.elvozo.main.tool.videoProcesssor;

import android.media.MediaCodec;
import android.media.MediaFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The export's muxer: Robolectric's MediaMuxer writes each sample's bytes to the file in order. */
@RunWith(RobolectricTestRunner.class)
public class MediaMuxerTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startsOnceBothTracksAreAddedAndWritesEveryAudioSampleAndGapFillerWhole() throws Exception {
        File out = folder.newFile("out.mp4");
        MediaMuxerTask task = new MediaMuxerTask(out.getPath());
        CountDownLatch stopped = onStop(task);
        // As the export's two encoder threads may do it: each starts the muxer after adding its track.
        int video = task.addTrack(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240));
        task.start();
        int audio = task.addTrack(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2));
        task.start();

        task.addMeidiaData(sample(audio, "a", 0));
        task.addMeidiaData(sample(audio, "b", 80000));
        task.addMeidiaData(sample(video, "v", 120000));
        // 110 ms, 30 ms after the last audio sample: no gap, though it follows a video sample.
        task.addMeidiaData(sample(audio, "c", 110000));
        // 150 ms after "c": a gap, filled with "c" every 22993 us (6 times) before "d" itself.
        task.addMeidiaData(sample(audio, "d", 260000));
        task.stop();

        assertTrue(stopped.await(10, TimeUnit.SECONDS));
        assertEquals("abvc" + "cccccc" + "d", new String(Files.readAllBytes(out.toPath()), StandardCharsets.US_ASCII));
    }

    /** Counts down when the task has closed its file. */
    static CountDownLatch onStop(MediaMuxerTask task) {
        final CountDownLatch stopped = new CountDownLatch(1);
        task.setOnMediaMuxerListener(new MediaMuxerTask.OnMediaMuxerListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int trackIndex, float pts) {
            }

            @Override
            public void onStop() {
                stopped.countDown();
            }

            @Override
            public void onAudioNotify() {
            }
        });
        return stopped;
    }

    private static HardMediaData sample(int track, String data, long ptsUs) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, data.length(), ptsUs, 0);
        return new HardMediaData(track, ByteBuffer.wrap(data.getBytes(StandardCharsets.US_ASCII)), info);
    }
}
