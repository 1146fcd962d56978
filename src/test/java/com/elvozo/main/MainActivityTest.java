/*
 * Runs MainActivity under Robolectric against the server that WithServer starts and stops around
 * each test. It checks what a start does: the first title and tab, whether the login screen opens,
 * which permissions are asked for, that the music assets are copied to the cache, and which
 * screens the video tab's two entries open. Login opens when no token is stored, so tests that
 * must stay on the main screen save one before setup.
 */
package com.elvozo.main;

import android.Manifest;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elvozo.PreferencesConst;
import com.elvozo.R;
import com.elvozo.TestSupport;
import com.elvozo.main.module.people.ui.LoginActivity;
import com.elvozo.main.ui.MainActivity;
import com.elvozo.main.video.VideoRecordActivity;
import com.elvozo.utils.PathConfig;
import com.elvozo.utils.PreferencesUtils;
import com.elvozo.video.PickerActivity;
import com.yinglan.alphatabs.AlphaTabsIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static com.elvozo.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The main screen — tabs, titles, the login check, the music cache, the permissions, the
 * video tab's two entries.
 * The tabs' pages load from the server as they are created.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends TestSupport.WithServer {

    @Test
    public void startShowsVideoTabTabsSwitchPagesAndLoginOpensWithoutToken() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("视频", text(main, R.id.tv_title));
        // With no token saved, the start requests LoginActivity; nextScreenName steps past the
        // permission requests Robolectric records alongside it.
        assertEquals(LoginActivity.class.getName(), TestSupport.nextScreenName());

        AlphaTabsIndicator tabs = main.findViewById(R.id.alpha_indicator);
        ViewPager pager = main.findViewById(R.id.viewpager_main);
        String[] titles = {"视频", "图文", "发现", "我的"};
        // The order 1, 2, 3, 0 makes every click change the page and ends back on the first tab,
        // so a click that did nothing would fail the pager check.
        for (int i : new int[]{1, 2, 3, 0}) {
            tabs.getChildAt(i).performClick();
            assertEquals(i, pager.getCurrentItem());
            assertTrue(tabs.getTabView(i).isSelected());
            assertEquals(titles[i], text(main, R.id.tv_title));
            // the picture page hides the top bar, the others show it
            assertEquals(i == 1 ? View.GONE : View.VISIBLE, main.findViewById(R.id.rl_top).getVisibility());
        }
    }

    @Test
    public void withTokenNoLoginAndMusicLandsInCache() throws Exception {
        PreferencesUtils.saveStringPreference(PreferencesConst.PREFERENCE_TOKEN, "token");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // nextScreen skips permission requests, so null means the start opened no other screen.
        assertNull(TestSupport.nextScreen());
        String[] music = main.getAssets().list("music");
        assertTrue(music.length > 0);
        for (String name : music) {
            // Every file under the music assets must already be in the cache when setup returns;
            // the file name is the failure message.
            assertTrue(name, new File(PathConfig.getMusicCacheDir(), name).isFile());
        }
    }

    @Test
    public void startAsksForThePermissions() {
        Robolectric.setupActivity(MainActivity.class);
        List<String> asked = TestSupport.askedPermissions();
        // containsAll lets the app ask for more permissions or ask twice; these five must be among
        // them.
        assertTrue(asked.containsAll(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CALENDAR,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)));
    }

    @Test
    public void videoTabOpensPickerAndRecorder() {
        // Saved so the start opens no login screen, which would otherwise be what nextScreenName
        // returns first.
        PreferencesUtils.saveStringPreference(PreferencesConst.PREFERENCE_TOKEN, "token");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((View) main.findViewById(R.id.tv_video_make).getParent()).performClick();
        // The entries' clicks sit on the labels' parent views, hence getParent before
        // performClick.
        assertEquals(PickerActivity.class.getName(), TestSupport.nextScreenName());
        ((View) main.findViewById(R.id.tv_video_record).getParent()).performClick();
        assertEquals(VideoRecordActivity.class.getName(), TestSupport.nextScreenName());
    }
}
