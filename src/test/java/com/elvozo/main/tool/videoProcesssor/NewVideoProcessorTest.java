package com.elvozo.main.tool.videoProcesssor;

import android.media.MediaCodec;
import android.media.MediaFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The export's audio encoder loop and its muxer, over Robolectric's MediaCodec (a pass-through
 * codec with ten buffers) and MediaMuxer (each sample's bytes in order). The GL video path needs a
 * device.
 */
@RunWith(RobolectricTestRunner.class)
public class NewVideoProcessorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void audioEncoderFeedsTheChunksStillPendingAtTheDecodersEndAndClosesTheFile() throws Exception {
        // Input and output buffers are 1024 bytes, and each output is a copy of its input, so the
        // file holds the PCM bytes as they were queued.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
        File out = folder.newFile("out.mp4");
        MediaMuxerTask task = new MediaMuxerTask(out.getPath());
        CountDownLatch stopped = onStop(task);
        // The video encoder has added its track, as it does before the audio encoder may.
        task.addTrack(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240));

        final NewVideoProcessor processor = new NewVideoProcessor();
        // Private members are reached by name, so renaming any of these fields or methods breaks
        // this test.
        ReflectionHelpers.callInstanceMethod(processor, "initAudioFormat");
        List<NewVideoProcessor.DecodeAudioInfo> pcm = Collections.synchronizedList(new ArrayList<NewVideoProcessor.DecodeAudioInfo>());
        // The decoder side holds the first turn; the encoder waits on its semaphore until a turn
        // is handed over.
        Semaphore decodeTurn = new Semaphore(1);
        Semaphore encodeTurn = new Semaphore(0);
        ReflectionHelpers.setField(processor, "mMediaMuxerTask", task);
        ReflectionHelpers.setField(processor, "mHasAddVideoTrack", true);
        ReflectionHelpers.setField(processor, "mCodecDatas", pcm);
        ReflectionHelpers.setField(processor, "mAudioDecodeSem", decodeTurn);
        ReflectionHelpers.setField(processor, "mAudioEncodeSem", encodeTurn);
        ReflectionHelpers.setField(processor, "mEncodeAudioStart", true);
        Thread encoder = new Thread(() -> ReflectionHelpers.callInstanceMethod(processor, "audioEncode"));
        // Daemon, so an encoder loop that never ends cannot keep the JVM alive.
        encoder.setDaemon(true);
        encoder.start();

        // The decoder's side, as audioDecode takes turns: twelve chunks fall inside a recording and
        // are not queued, then three are queued, and the decoder ends before they are all encoded.
        for (int i = 0; i < 15; i++) {
            // Each round waits up to 10 s for the encoder to hand the turn back.
            assertTrue(decodeTurn.tryAcquire(10, TimeUnit.SECONDS));
            if (i >= 12) {
                NewVideoProcessor.DecodeAudioInfo chunk = processor.new DecodeAudioInfo();
                chunk.data = "abc".substring(i - 12, i - 11).getBytes(StandardCharsets.US_ASCII);
                // The chunks are "a", "b" and "c" at 0, 23220 and 46440 us; 23220 us is about 1024
                // samples at 44100 Hz.
                chunk.timestampUs = (i - 12) * 23220L;
                pcm.add(chunk);
            }
            encodeTurn.release();
        }
        // The end flag is set, then both semaphores are released once more, so the encoder wakes
        // to see it wherever it waits.
        ReflectionHelpers.setField(processor, "mIsAudioDecodeEnd", true);
        encodeTurn.release();
        decodeTurn.release();

        assertTrue(stopped.await(10, TimeUnit.SECONDS));
        // Only the three queued chunks reach the file, in queue order.
        assertEquals("abc", new String(Files.readAllBytes(out.toPath()), StandardCharsets.US_ASCII));
    }

    @Test
    public void startsOnceBothTracksAreAddedAndWritesEveryAudioSampleAndGapFillerWhole() throws Exception {
        File out = folder.newFile("out.mp4");
        MediaMuxerTask task = new MediaMuxerTask(out.getPath());
        CountDownLatch stopped = onStop(task);
        // As the export's two encoder threads may do it: each starts the muxer after adding its track.
        int video = task.addTrack(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240));
        task.start();
        int audio = task.addTrack(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2));
        // Only this second start, after both tracks are added, finds the muxer's two tracks.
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
        // Six fillers: 110000 + 6 × 22993 = 247958 us is the last before 260000, and a seventh at
        // 270951 would come after "d".
        assertEquals("abvc" + "cccccc" + "d", new String(Files.readAllBytes(out.toPath()), StandardCharsets.US_ASCII));
    }

    /** Counts down when the task has closed its file. */
    private static CountDownLatch onStop(MediaMuxerTask task) {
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

    /**
     * Offset 0, size equal to the string length, flags 0.
     */
    private static HardMediaData sample(int track, String data, long ptsUs) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, data.length(), ptsUs, 0);
        return new HardMediaData(track, ByteBuffer.wrap(data.getBytes(StandardCharsets.US_ASCII)), info);
    }
}
