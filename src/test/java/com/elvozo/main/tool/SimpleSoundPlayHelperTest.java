/*
 * Checks the shared sound helper against Robolectric's MediaPlayer shadow. Each test either
 * registers a 500 ms track with a chosen prepare delay or registers a source that throws when set.
 * It then takes the singleton, switches its player to fail on any call made in a state the player
 * forbids, and idles the main looper to move playback on. Every test reuses the same instance, so
 * it is released after each one.
 */
package com.elvozo.main.tool;

import android.media.MediaPlayer;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dubbing player over Robolectric's MediaPlayer, which here throws where a device's player does. */
@RunWith(RobolectricTestRunner.class)
public class SimpleSoundPlayHelperTest {

    /** A 500 ms track that takes prepareMs to prepare. */
    private static String track(String name, int prepareMs) {
        // Parsing the path as a Uri and converting it with DataSource gives the key the shadow
        // uses when this path is set as a data source, so the registered duration and prepare
        // delay apply to it.
        String path = "/sdcard/" + name;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path)),
                new ShadowMediaPlayer.MediaInfo(500, prepareMs));
        return path;
    }

    /**
     * The player is private, so it is read by reflection. With ASSERT, any call the helper makes
     * in an invalid player state throws and fails the test instead of passing unnoticed.
     */
    private static SimpleSoundPlayHelper helper() {
        SimpleSoundPlayHelper helper = SimpleSoundPlayHelper.getInstance();
        MediaPlayer player = ReflectionHelpers.getField(helper, "mMediaPlayer");
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        return helper;
    }

    @After
    public void tearDown() {
        // Released in an After method so the shared instance is cleaned up even when a test fails
        // partway.
        SimpleSoundPlayHelper.getInstance().release();
    }

    @Test
    public void aTrackPlayedToItsEndIsNoLongerAlive() {
        SimpleSoundPlayHelper helper = helper();
        helper.play(track("take.mp3", 0));
        // With a zero prepare delay, 10 ms of looper time is enough for preparing and starting but
        // far short of the 500 ms track, so the helper must still be alive.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertTrue(helper.isAlive());
        // One second passes the 500 ms end, so completion has run and the helper must report that
        // it is no longer alive.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(helper.isAlive());
    }

    @Test
    public void aSourceThatCannotBeOpenedLeavesNothingAlive() {
        String path = "/sdcard/broken.mp3";
        // Setting this source on the shadow player throws, so play meets a failure at its data
        // source step and must return without leaving anything alive.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path)),
                new IllegalArgumentException("not a sound file"));
        SimpleSoundPlayHelper helper = helper();
        helper.play(path);
        assertFalse(helper.isAlive());
    }

    @Test
    public void releaseWorksBeforeAnyPlaybackAndWhilePreparing() {
        // Release on a helper that has never played must not trip the ASSERT behavior.
        helper().release();
        SimpleSoundPlayHelper helper = helper();
        // A 1000 ms prepare delay with no looper idling keeps the player in its preparing state
        // when release is called.
        helper.play(track("slow.mp3", 1000));
        helper.release();
    }
}
