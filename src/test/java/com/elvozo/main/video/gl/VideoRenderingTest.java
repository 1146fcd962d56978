/*
 * Runs the video render threads, the render size maths and VideoRendererManager's clip handling
 * under Robolectric. Clips exist only as paths registered with the retriever and media player
 * shadows. Several tests write the static fields in GlobalVideoState, which is released after each
 * test. The manager tests start playback by firing its private surface-texture listener, then poll
 * with waitFor because playback and seeking finish on other threads.
 */
package com.elvozo.main.video.gl;

import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.HandlerThread;

import com.elvozo.main.video.GlobalVideoState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import static com.elvozo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The render threads and the player manager where they run without a device: GL calls are
 * Robolectric's no-ops, the player and retriever its shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRenderingTest {

    @After
    public void tearDown() {
        // GlobalVideoState is static and these tests write to it, so it is released here to keep
        // values from leaking between tests.
        GlobalVideoState.release();
    }

    @Test
    public void callsAfterReleaseReturn() throws Exception {
        // Both threads are stopped, released and joined first, so the calls below reach objects
        // whose threads have already ended.
        Pic2Video maker = new Pic2Video();
        maker.stopRecord();
        maker.release();
        maker.join(5000);
        GLThread2 player = new GLThread2(RuntimeEnvironment.getApplication());
        player.onDrawFrame();
        player.release();
        player.join(5000);

        // The calls run on a daemon thread with a 5 s join, so a call that blocked forever would
        // fail the isAlive check instead of hanging the test JVM.
        Thread caller = new Thread(() -> {
            maker.onDrawFrame();
            player.onSurfaceDestory();
        });
        caller.setDaemon(true);
        caller.start();
        caller.join(5000);
        assertFalse(caller.isAlive());
    }

    @Test
    public void userRotationTurnsTheSourceSizeOnlyWhenTheOrientationTurns() {
        GLThread2 player = new GLThread2(RuntimeEnvironment.getApplication());
        GlobalVideoState.sourceWidth = 1280;
        GlobalVideoState.sourceHeight = 720;
        // Each step holds an angle, the expected width and the expected height. At 90 the 1280 by
        // 720 size swaps to 720 by 1280, at 270 it stays swapped because the orientation has not
        // turned again, and at 0 it swaps back.
        int[][] steps = {{90, 720, 1280}, {270, 720, 1280}, {0, 1280, 720}};
        for (int[] step : steps) {
            player.setUserRotateAngle(step[0]);
            assertEquals("at " + step[0], step[1], GlobalVideoState.sourceWidth);
            assertEquals("at " + step[0], step[2], GlobalVideoState.sourceHeight);
        }
    }

    @Test
    public void videoFitsInsideTheSurfaceKeepingItsShape() {
        VideoRenderer renderer = new VideoRenderer();
        // Each entry holds video width, video height, surface width and surface height: a portrait
        // and a landscape case.
        int[][] sizes = {{720, 1280, 1080, 2400}, {1280, 720, 2400, 1080}};
        for (int[] size : sizes) {
            renderer.adjustPreviewSize2(size[0], size[1], size[2], size[3], 0);
            float x = GlobalVideoState.initTextureScaleX;
            float y = GlobalVideoState.initTextureScaleY;
            assertTrue(x + " x " + y, x <= 1 && y <= 1);
            // The shown aspect is x times the surface width over y times the surface height, and
            // it must match the video's own aspect; for example, 720 / 1280 is 0.5625.
            assertEquals(size[0] / (float) size[1], x * size[2] / (y * size[3]), 0.01f);
        }
    }

    @Test
    public void withNoSubtitleTheFramePassesThrough() {
        // With no subtitle added, filterToFBO returns the texture id it was given, 7, unchanged.
        assertEquals(7, new FontRenderer().filterToFBO(7, 1280, 720));
    }

    @Test
    public void seekingIntoAnotherClipPlaysItAndReleaseEndsTheProgressThread() throws Exception {
        VideoRendererManager manager = open(clip("a.mp4", "0"), clip("b.mp4", "0"));
        waitFor(manager::isPlaying);

        // Both clips are 4 s long; this seek must switch playback to the second clip, so the wait
        // checks for index 1 as well as playing.
        manager.seekTo(75);
        waitFor(() -> manager.isPlaying()
                && (int) ReflectionHelpers.getField(manager, "mCurVideoIndex") == 1);

        manager.release();
        // The progress updater is a HandlerThread; after release it must end within the 5 s join.
        HandlerThread progress = ReflectionHelpers.getField(manager, "mUpdateTimeThread");
        progress.join(5000);
        assertFalse(progress.isAlive());
    }

    @Test
    public void aNewClipListReadsItsOwnRotations() throws Exception {
        VideoRendererManager manager = open(clip("a.mp4", "90"));
        waitFor(manager::isPlaying);

        // The new list has only a 0-degree clip. After reset the stored rotations must be just
        // [0], with no 90 left over from the first list.
        manager.setVideoSource(new ArrayList<>(Arrays.asList(clip("b.mp4", "0"))));
        manager.isNeedDuration(true);
        manager.reset();
        assertEquals(Arrays.asList(0), ReflectionHelpers.getField(manager, "mVideoRotations"));
    }

    /** A 4 s clip the retriever and player shadows know, with its rotation. */
    private static String clip(String name, String rotation) {
        // Registers the path with both shadows: the retriever gets a 4000 ms duration and the
        // rotation, and the player gets a 4000 ms duration with no preparation delay.
        String path = "/sdcard/DCIM/" + name;
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, rotation);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(4000, 0));
        return path;
    }

    /** Opens the first clip as the manager does once the GL thread hands it its texture. */
    private static VideoRendererManager open(String... paths) {
        VideoRendererManager manager = new VideoRendererManager();
        manager.setVideoSource(new ArrayList<>(Arrays.asList(paths)));
        // Fires the manager's private listener directly with a SurfaceTexture over texture 0, so
        // the first clip opens without a GL thread.
        ReflectionHelpers.<GLThread2.OnSurfaceTextureListener>getField(manager, "mOnSurfaceTextureListener")
                .onSurfaceTextureCreated(new SurfaceTexture(0));
        return manager;
    }
}
