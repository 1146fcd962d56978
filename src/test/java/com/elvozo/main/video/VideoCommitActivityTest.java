/*
 * Runs the screen that publishes an exported video against the server that TestSupport.WithServer
 * provides. setUp writes a random video file and a larger random thumbnail, gives the video a 65 s
 * duration in the media player shadow and saves a user name preference. openAndSave fills the
 * form, fires the surface callbacks and clicks save once an upload token is present. Each test
 * then waits on toasts, dialogs, the activity finishing or server requests. The tests cover a full
 * publish, a refused course post, refused uploads, and a recreated screen.
 */
package com.elvozo.main.video;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.elvozo.Env;
import com.elvozo.PreferencesConst;
import com.elvozo.R;
import com.elvozo.TestSupport;
import com.elvozo.utils.PathConfig;
import com.elvozo.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

import standin.server.Request;
import standin.server.Response;

import static com.elvozo.TestSupport.fetch;
import static com.elvozo.TestSupport.randomFile;
import static com.elvozo.TestSupport.text;
import static com.elvozo.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoCommitActivityTest extends TestSupport.WithServer {

    /**
     * Export written into the app's cache directory and passed to the screen as its video path.
     */
    private File video;
    /**
     * Thumbnail bytes kept so they can be compared with what the server later serves from the
     * course's icon.
     */
    private byte[] thumb;

    @Before
    public void setUp() throws Exception {
        // an exported video over the SDK's 512 KB put threshold (chunked upload) and its thumbnail,
        // bigger still: its upload ends after the video's
        video = randomFile(new File(Env.getContext().getCacheDir(), "export.mp4"), 700 * 1024);
        // 3 MB of random data at the shared thumbnail path held in GlobalVideoState.
        thumb = Files.readAllBytes(randomFile(new File(GlobalVideoState.videoThumbnailPath), 3 * 1024 * 1024).toPath());
        // 65000 ms of media duration, which the first test expects to see as the course's video
        // time 1:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        // Saved so the speaker field can be checked as prefilled in openAndSave.
        PreferencesUtils.saveStringPreference(PreferencesConst.PREFERENCE_USERNAME, "张老师");
    }

    @Test
    public void saveUploadsVideoAndThumbnailAndPostsCourse() throws Exception {
        VideoCommitActivity activity = openAndSave();
        // The test polls until the screen finishes, which marks the end of the whole publish.
        waitFor(activity::isFinishing);

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The first course stored on the server. Its url and icon are fetched back and must match
        // the uploaded video and thumbnail byte for byte.
        Map<String, Object> course = server.courses.courses.get(0);
        assertEquals("叉车安全操作", course.get("coursename"));
        // 65000 ms formats as one minute and five seconds.
        assertEquals("1:05", course.get("videotime"));
        assertArrayEquals(Files.readAllBytes(video.toPath()), fetch((String) course.get("url")));
        assertArrayEquals(thumb, fetch((String) course.get("icon")));
        // the result is also copied to DCIM/ElvoZo
        File[] saved = new File(PathConfig.getSaveVideoDir()).listFiles();
        // The album copy must sit in the expected directory and match the export byte for byte.
        assertTrue(PathConfig.getSaveVideoDir().endsWith("/DCIM/ElvoZo") && saved.length > 0
                && Arrays.equals(Files.readAllBytes(video.toPath()), Files.readAllBytes(saved[0].toPath())));
    }

    @Test
    public void refusedCourseShowsTheMessageAndASecondSavePostsTheEditedFields() throws Exception {
        // The course post is answered with code 4001 and a message. The test expects that message
        // as a toast, the screen still open and the progress dialog closed.
        server.handle("base/insertCourseresource.do", request -> Response.fail(4001, "课程信息不完整"));
        VideoCommitActivity activity = openAndSave();
        waitFor(() -> "课程信息不完整".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The refused request is kept so the wait below can spot a new one by reference.
        Request first = server.lastRequest("base/insertCourseresource.do");
        ((EditText) activity.findViewById(R.id.et_title)).setText("叉车安全操作（修订）");
        // A second save must send a new course request carrying the edited title.
        activity.findViewById(R.id.bt_save_course).performClick();
        waitFor(() -> server.lastRequest("base/insertCourseresource.do") != first);
        assertEquals("叉车安全操作（修订）", server.lastRequest("base/insertCourseresource.do").param("coursename"));
    }

    @Test
    public void refusedUploadPostsNoCourse() throws Exception {
        // The token is built as key, the word expired and a base64url policy, separated by colons.
        // The policy has a deadline of 1, so both uploads are expected to be refused.
        String policy = Base64.getUrlEncoder().encodeToString("{\"scope\":\"elvozo\",\"deadline\":1}".getBytes(StandardCharsets.UTF_8));
        server.handle("base/getQNtoken.do", request -> Response.ok(Collections.singletonMap("token", "standin-access-key:expired:" + policy)));
        VideoCommitActivity activity = openAndSave();
        // The test waits until the latest dialog, the progress, has closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // Video and thumbnail uploads each report their own failure, so either message may be the
        // last toast.
        assertTrue(Arrays.asList("视频上传失败", "封面上传失败").contains(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // No course request may reach the server once an upload has failed.
        assertNull(server.lastRequest("base/insertCourseresource.do"));
    }

    @Test
    public void recreatedScreenMakesNoSecondAlbumCopy() throws Exception {
        Intent intent = new Intent(Env.getContext(), VideoCommitActivity.class)
                .putExtra(VideoCommitActivity.EXTRA_VIDEO_PATH, video.getPath());
        ActivityController<VideoCommitActivity> controller = Robolectric.buildActivity(VideoCommitActivity.class, intent).setup();
        // The toast signals that the album copy was made when the screen opened.
        waitFor(() -> "已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        File album = new File(PathConfig.getSaveVideoDir());
        // Number of album files before the screen is recreated.
        int copies = album.listFiles().length;
        Thread.sleep(5); // a later copy would get another name
        // recreate destroys and rebuilds the activity with the same intent, and idling the main
        // looper runs what the new instance posts before the files are counted again.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(copies, album.listFiles().length);
    }

    /**
     * Opens the screen with the export's path. The shadow SurfaceView hands back a fake holder,
     * and each callback registered on it gets surfaceCreated directly so the preview's surface
     * setup runs.
     */
    private VideoCommitActivity openAndSave() throws Exception {
        Intent intent = new Intent(Env.getContext(), VideoCommitActivity.class)
                .putExtra(VideoCommitActivity.EXTRA_VIDEO_PATH, video.getPath());
        VideoCommitActivity activity = Robolectric.buildActivity(VideoCommitActivity.class, intent).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.course_player_view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The speaker field must be prefilled from the saved user name.
        assertEquals("张老师", text(activity, R.id.et_speaker));
        ((EditText) activity.findViewById(R.id.et_subtitle)).setText("安全生产");
        ((EditText) activity.findViewById(R.id.et_title)).setText("叉车安全操作");
        ((EditText) activity.findViewById(R.id.et_company)).setText("ElvoZo");
        ((EditText) activity.findViewById(R.id.et_Introduction)).setText("叉车的日常检查与操作要点");
        // Save is clicked only after the screen holds an upload token, read from a private field.
        waitFor(() -> ReflectionHelpers.getField(activity, "currentToken") != null);
        activity.findViewById(R.id.bt_save_course).performClick();
        return activity;
    }
}
