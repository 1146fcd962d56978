/*
 * Drives the app's video screens one by one under Robolectric, with edit state shared through
 * GlobalVideoState's static fields. setUp resets that state, points the intro and outro at one
 * cached clip, empties the drafts folder and collects every EditVideoInfo posted on RxBus. Helpers
 * register 4 s clip durations and selections, click, touch or drag views and then idle the main
 * looper, and bind single adapter rows. Engine reports are played by calling private listeners
 * reached by reflection. Each test checks the result in GlobalVideoState, in draft files, in the
 * next started screen or in the posted edits.
 */
package com.elvozo.main.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.TestSupport;
import com.elvozo.main.module.people.ui.userCourses.CourseDraftActivity;
import com.elvozo.main.tool.SimpleSoundPlayHelper;
import com.elvozo.main.tool.videoProcesssor.MediaMuxerTask;
import com.elvozo.main.tool.videoProcesssor.NewVideoProcessor;
import com.elvozo.main.tool.videoProcesssor.SoundRecorder;
import com.elvozo.main.video.db.DraftInfo;
import com.elvozo.main.video.db.JsonHelper;
import com.elvozo.main.video.gl.CameraRendererManager;
import com.elvozo.main.video.gl.GLThread;
import com.elvozo.main.video.gl.VideoRendererManager;
import com.elvozo.main.video.setting.SubtitleSettingActivity;
import com.elvozo.main.video.view.SelectStickerDurationView;
import com.elvozo.main.video.view.dialog.JDDialog;
import com.elvozo.main.video.view.dialog.JDProgressDialog;
import com.elvozo.main.video.view.dialog.JDWaitingDialog;
import com.elvozo.utils.AssetsUtil;
import com.elvozo.utils.DeviceUtil;
import com.elvozo.utils.FileUtil;
import com.elvozo.utils.PathConfig;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import me.goldze.mvvmhabit.bus.RxBus;

import static com.elvozo.TestSupport.nextScreenName;
import static com.elvozo.TestSupport.text;
import static com.elvozo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The video screens from their own starts. Camera, GL and codecs are Robolectric's shadows here:
 * what the engine would report (recorder start/stop/progress, media prepared, export done) is fed
 * through the listeners the screens hand to it; everything else runs as the app joins it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {
    /**
     * Every EditVideoInfo posted on the bus during a test, in order; tests read its paths.
     */
    private final List<EditVideoInfo> posted = new ArrayList<>();
    /**
     * Subscription on the shared bus, disposed after each test so subscriptions from earlier tests
     * do not keep collecting.
     */
    private Disposable mBus;
    /**
     * Path shared by the intro and the outro clip.
     */
    private String intro;

    @Before
    public void setUp() {
        // GlobalVideoState is static and outlives each test, so it is reset first.
        GlobalVideoState.release();
        // The chained assignment makes the intro field, the start path and the end path the same
        // string.
        intro = GlobalVideoState.startVideoPath = GlobalVideoState.endVideoPath = PathConfig.getMusicCacheDir() + "/default.mp4";
        clip(intro);
        // Drafts left by earlier tests would throw off the draft counts.
        FileUtil.deleteDir(PathConfig.getDraftsCacheDir());
        mBus = RxBus.getDefault().toObservable(EditVideoInfo.class).subscribe(posted::add);
    }

    @After
    public void tearDown() {
        mBus.dispose();
    }

    /** A clip path whose length (4 s) the retriever shadow reports. */
    private static String clip(String path) {
        // Duration metadata is a string in milliseconds, so 4000 means 4 s.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        return path;
    }

    /**
     * Each clip gets a 4 s duration and one rotation entry of 0. The first selected path is
     * returned.
     */
    private static String select(String... names) {
        for (String name : names) {
            GlobalVideoState.selectedVideoPaths.add(clip(PathConfig.getVideoCacheDir() + "/" + name));
            GlobalVideoState.userRotationAngles.add(0);
        }
        return GlobalVideoState.selectedVideoPaths.get(0);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs whatever the click handler posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    private static void touch(View view, int action, float x, float y) {
        // Both event times are 0. The event is recycled after dispatch because obtain takes it
        // from a shared pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A drag is one down, a single move straight to the target and an up, so views see one large
     * step.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /** The preview's media listener, through which VideoRendererManager reports a prepared clip and its progress. */
    private static VideoRendererManager.OnMediaStateListener media(Activity activity) {
        // Both fields are private, so the listener is read by reflection. Calling its methods
        // plays the renderer's prepared and progress reports.
        VideoRendererManager renderer = ReflectionHelpers.getField(activity, "mRendererManager");
        return ReflectionHelpers.getField(renderer, "mOnMediaStateListener");
    }

    /** Waits until EpEditor's worker has reported its result. */
    private static void encoded() throws InterruptedException {
        // The encoder's worker is found by thread name. Once no thread named EpEditor is left,
        // idling the looper runs what it left for the main thread.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("EpEditor")));
        ShadowLooper.idleMainLooper();
    }

    /** Binds a fresh row of the list's adapter at position, as the list would show it. */
    @SuppressWarnings("unchecked")
    private static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creating and binding through the adapter gives the row its listeners without the
        // RecyclerView laying out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void recordStopsIntoEditorWithTheRecordedFile() {
        VideoRecordActivity activity = Robolectric.setupActivity(VideoRecordActivity.class);
        assertEquals("录像", text(activity, R.id.tv_title));
        click(activity, R.id.iv_swicth_camera);
        // Record starts after the camera switch; the recorder's callbacks are then played by hand.
        click(activity, R.id.iv_start_record);

        // The recorder's callbacks, as GLThread sends them once frames are encoded.
        CameraRendererManager manager = ReflectionHelpers.getField(activity, "mRecorderManager");
        GLThread glThread = ReflectionHelpers.getField(manager, "mGLThread");
        // The listener sits three private fields deep: activity, recorder manager, then its GL
        // thread.
        GLThread.OnVideoRecordListener recorder = ReflectionHelpers.getField(glThread, "mOnVideoRecordListener");
        recorder.onStart();
        // The progress is read as microseconds: 125,000,000 us is 125 s, shown as 02:05.
        recorder.onProgress(125_000_000L);
        ShadowLooper.idleMainLooper();
        assertEquals("02:05", text(activity, R.id.tv_record_time));

        recorder.onStop();
        ShadowLooper.idleMainLooper();
        // After stop, the selection holds only the recorded path with one zero rotation, the state
        // is marked as recorded, and the editor is opened next.
        String recorded = ReflectionHelpers.getField(activity, "mVideoRecordPath");
        assertEquals(Arrays.asList(recorded), GlobalVideoState.selectedVideoPaths);
        assertEquals(Arrays.asList(0), GlobalVideoState.userRotationAngles);
        assertTrue(GlobalVideoState.isRecordVideo);
        assertTrue(activity.isFinishing());
        assertEquals(VideoEditActivity.class.getName(), nextScreenName());
    }

    @Test
    public void editorPublishesTheExportAndLeavingSavesADraft() throws Exception {
        String clip = select("a.mp4");
        ActivityController<VideoEditActivity> controller = Robolectric.buildActivity(VideoEditActivity.class).setup();
        VideoEditActivity activity = controller.get();
        // The editor wraps the single selected clip between the intro and the outro.
        assertEquals(Arrays.asList(intro, clip, intro), ReflectionHelpers.getField(activity, "mSourcePaths"));

        click(activity, R.id.tv_edit_single_video);
        assertEquals("旋转", text(activity, R.id.tv_edit_one));
        click(activity, R.id.iv_edit_one);
        assertEquals(VideoRotateActivity.class.getName(), nextScreenName());

        // Back asks for confirmation first; the right button must close that dialog.
        activity.onBackPressed();
        Dialog back = ShadowDialog.getLatestDialog();
        assertTrue(back instanceof JDDialog && back.isShowing());
        back.findViewById(R.id.jd_dlg_right_btn).performClick();
        assertFalse(back.isShowing());

        click(activity, R.id.tv_right);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof JDProgressDialog);
        // Export runs behind a progress dialog. mainVideoIndex is 1, the selected clip's place
        // between intro and outro.
        assertEquals(1, GlobalVideoState.mainVideoIndex);
        // The clips here are names only, so this export fails: the progress closes with the message.
        waitFor(() -> !progress.isShowing());
        assertEquals("视频生成失败", ShadowToast.getTextOfLatestToast());
        // The export's end, as NewVideoProcessor reports it when the muxer has closed the file.
        NewVideoProcessor processor = ReflectionHelpers.getField(activity, "mProcessor");
        NewVideoProcessor.OnProcessListener export = ReflectionHelpers.getField(processor, "mOnProcessListener");
        export.onStop();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        // The commit screen gets the export path under the key video_path, ending in
        // result_out.mp4.
        Intent commit = TestSupport.nextScreen();
        assertEquals(VideoCommitActivity.class.getName(), commit.getComponent().getClassName());
        assertTrue(commit.getStringExtra("video_path").endsWith("/result_out.mp4"));

        // Taking the editor through pause, stop and destroy must leave exactly one draft named
        // draft_ and a number. The draft holds the selection, and the shared selection is emptied.
        controller.pause().stop().destroy();
        ArrayList<File> drafts = FileUtil.getAllFiles(PathConfig.getDraftsCacheDir(), ".json");
        assertEquals(1, drafts.size());
        assertTrue(drafts.get(0).getName().matches("draft_\\d+\\.json"));
        assertEquals(Arrays.asList(clip), JsonHelper.readJsonData(drafts.get(0)).selectedVideoPaths);
        assertTrue(GlobalVideoState.selectedVideoPaths.isEmpty());
    }

    @Test
    public void subtitlesConfirmPostsTheEditAndACoverSetsTheIntro() {
        String clip = select("a.mp4");
        VideoSubtitleActivity subtitles = Robolectric.setupActivity(VideoSubtitleActivity.class);
        click(subtitles, R.id.iv_right_left);
        // The button on the right of the title opens the cover and music settings.
        assertEquals(SubtitleSettingActivity.class.getName(), nextScreenName());

        // Each field gets a nonempty text made from its id, then the speaker is set to a single
        // space.
        int[] fields = {R.id.et_subtitle, R.id.et_title, R.id.et_speaker, R.id.et_editer, R.id.et_company};
        for (int id : fields) {
            ((EditText) subtitles.findViewById(id)).setText("字" + id);
        }
        ((EditText) subtitles.findViewById(R.id.et_speaker)).setText(" ");
        // A speaker of only spaces is refused with a toast, and nothing is posted.
        click(subtitles, R.id.tv_right);
        assertEquals("主讲不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(posted.isEmpty());

        ((EditText) subtitles.findViewById(R.id.et_speaker)).setText("张老师");
        click(subtitles, R.id.tv_right);
        // One valid confirm posts one edit whose paths put the intro and outro around the clip. It
        // also stores the speaker, turns subtitles on and closes the screen.
        assertEquals(1, posted.size());
        assertEquals(Arrays.asList(intro, clip, intro), posted.get(0).paths);
        assertEquals("张老师", GlobalVideoState.speaker);
        assertTrue(GlobalVideoState.isAddSubtitle);
        assertTrue(subtitles.isFinishing());

        // Cover and music: 8 covers, 4 tracks; a prebuilt cover (5) becomes the intro directly.
        AssetsUtil.copyDirFromAssets("music", PathConfig.getMusicCacheDir() + "/");
        SubtitleSettingActivity setting = Robolectric.setupActivity(SubtitleSettingActivity.class);
        assertEquals(8, ((RecyclerView) setting.findViewById(R.id.rv_subtitle_sytle)).getAdapter().getItemCount());
        assertEquals(4, ((RecyclerView) setting.findViewById(R.id.rv_subtitle_music)).getAdapter().getItemCount());
        click(setting, R.id.btn_subtitle_startVideo);   // cover 0 is a picture: made into the intro
        // Right after the click the waiting dialog is showing while the picture is made into an
        // intro.
        assertTrue(ShadowDialog.getLatestDialog() instanceof JDWaitingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Picking row 5 and clicking again sets the intro path directly with a duration of 8200,
        // leaves the outro as before and returns to the subtitle screen.
        row(setting, R.id.rv_subtitle_sytle, 5).performClick();
        click(setting, R.id.btn_subtitle_startVideo);
        assertEquals(PathConfig.getMusicCacheDir() + "/default3.mp4", GlobalVideoState.startVideoPath);
        assertEquals(PathConfig.getMusicCacheDir() + "/default.mp4", GlobalVideoState.endVideoPath);
        assertEquals(8200, GlobalVideoState.startVideoDuration);
        assertEquals(VideoSubtitleActivity.class.getName(), nextScreenName());
    }

    @Test
    public void stickersGetTheirTimeSpanAndSurviveADelete() {
        String clip = select("a.mp4");
        VideoStickerActivity activity = Robolectric.setupActivity(VideoStickerActivity.class);
        // The sticker grid holds 30 items.
        assertEquals(30, ((RecyclerView) activity.findViewById(R.id.rv_video_stickers)).getAdapter().getItemCount());
        click(activity, R.id.btn_add_image);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_video_sticker).getVisibility());
        row(activity, R.id.rv_video_stickers, 0).findViewById(R.id.rl_sticker_item).performClick();
        assertEquals(1, GlobalVideoState.stickerInfos.size());
        // Picking the first grid item adds one sticker whose image is the first sticker asset.
        assertEquals("stickers/1.png", GlobalVideoState.stickerInfos.get(0).imagePath);

        // The preview reports its length (as VideoRendererManager does once prepared), then the
        // duration bar is dragged to 25%..75%.
        media(activity).onPrepare(4000, 160, 90);
        SelectStickerDurationView bar = activity.findViewById(R.id.video_select_view);
        SelectStickerDurationView.OnStickerPositionListener span = ReflectionHelpers.getField(bar, "mOnVideoSelectListener");
        // Arguments are start and length as fractions of the 4000 ms preview: 0.25 × 4000 = 1000
        // ms start and 0.5 × 4000 = 2000 ms length.
        span.onPosition(0.25f, 0.5f);
        assertEquals(1000, GlobalVideoState.stickerInfos.get(0).startTime);
        assertEquals(2000, GlobalVideoState.stickerInfos.get(0).duraion);

        // A second sticker is selected (index 1), the edit layout deletes it, the one it shows:
        // the bar must not index past the list.
        click(activity, R.id.btn_add_image);
        row(activity, R.id.rv_video_stickers, 1).findViewById(R.id.rl_sticker_item).performClick();
        activity.findViewById(R.id.iv_delete_image).performClick();
        // Deleting the second sticker leaves only the first, still with its own image.
        assertEquals(1, GlobalVideoState.stickerInfos.size());
        assertEquals("stickers/1.png", GlobalVideoState.stickerInfos.get(0).imagePath);
        // With only one sticker left, this update (2000 ms start, 1000 ms length) must not throw.
        span.onPosition(0.5f, 0.25f);

        click(activity, R.id.tv_right);
        // Committing posts the clip's paths without intro or outro and closes the screen.
        assertEquals(Arrays.asList(clip), posted.get(0).paths);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotateTrimAndSpeedCommitTheirClips() {
        String first = select("a.mp4", "b.mp4");
        String second = GlobalVideoState.selectedVideoPaths.get(1);
        VideoRotateActivity rotate = Robolectric.setupActivity(VideoRotateActivity.class);
        // The tip reports two selected clips.
        assertEquals("选中2个文件", text(rotate, R.id.tv_selected_video_tips));
        click(rotate, R.id.iv_action);
        click(rotate, R.id.iv_action);
        row(rotate, R.id.rv_video, 1).performClick();
        click(rotate, R.id.iv_action);   // each clip turns from its own angle
        // The first clip gets two clicks (90 + 90 = 180). The second, chosen by its row, gets one
        // (90), so each angle is kept per clip.
        assertEquals(Arrays.asList(180, 90), GlobalVideoState.userRotationAngles);
        click(rotate, R.id.tv_right);
        // The rotate commit posts both paths unchanged and closes the screen.
        assertEquals(Arrays.asList(first, second), posted.get(0).paths);
        assertTrue(rotate.isFinishing());

        VideoClipActivity trim = Robolectric.setupActivity(VideoClipActivity.class);
        click(trim, R.id.iv_action);
        // The action button opens the trim view over the list.
        assertEquals(View.VISIBLE, trim.findViewById(R.id.video_clip_view).getVisibility());
        click(trim, R.id.tv_right);   // the whole length chosen: nothing to cut, back to the list
        assertEquals(View.VISIBLE, trim.findViewById(R.id.ll_video_list).getVisibility());
        click(trim, R.id.tv_right);
        // With nothing cut, trim leaves both paths as they were and closes.
        assertEquals(Arrays.asList(first, second), GlobalVideoState.selectedVideoPaths);
        assertTrue(trim.isFinishing());

        VideoSpeedActivity speed = Robolectric.setupActivity(VideoSpeedActivity.class);
        click(speed, R.id.iv_action);
        assertEquals(View.VISIBLE, speed.findViewById(R.id.ll_speed_root).getVisibility());
        ((IndicatorSeekBar) speed.findViewById(R.id.is_speed_bar)).setProgress(3);
        // Bar progress 3 maps to a 2.0x speed, and progress 2 is used below for 1x.
        assertEquals(2.0f, (float) ReflectionHelpers.getField(speed, "mVideoSpeed"), 0f);
        click(speed, R.id.tv_right);  // the retimed clip is written by EpEditor.changePTS
        click(speed, R.id.tv_right);
        // The first clip is replaced by a speed_out file with a number and index 0. The second
        // clip is untouched, and the editor is opened next.
        assertTrue(GlobalVideoState.selectedVideoPaths.get(0).matches(".*/speed_out_\\d+_0\\.mp4"));
        assertEquals(second, GlobalVideoState.selectedVideoPaths.get(1));
        assertEquals(VideoEditActivity.class.getName(), nextScreenName());

        VideoSpeedActivity unchanged = Robolectric.setupActivity(VideoSpeedActivity.class);
        click(unchanged, R.id.iv_action);
        ((IndicatorSeekBar) unchanged.findViewById(R.id.is_speed_bar)).setProgress(2);
        click(unchanged, R.id.tv_right);   // 1x: nothing to encode, back to the list
        click(unchanged, R.id.tv_right);
        // At 1x there is nothing to encode, so the two taps only leave for the editor.
        assertEquals(VideoEditActivity.class.getName(), nextScreenName());
    }

    @Test
    public void deletingAClipLeavesOnlyTheOthersToCommit() throws Exception {
        select("a.mp4", "b.mp4");
        String second = GlobalVideoState.selectedVideoPaths.get(1);
        // b cannot be read: its row has no picture but is there
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(second), new IllegalArgumentException("unreadable"));
        VideoSpeedActivity speed = Robolectric.setupActivity(VideoSpeedActivity.class);
        RecyclerView list = speed.findViewById(R.id.rv_video);
        waitFor(() -> list.getAdapter().getItemCount() == 2);   // thumbnails come from a worker thread
        // The first clip is deleted through the delete button of a freshly bound row 0.
        row(speed, R.id.rv_video, 0).findViewById(R.id.iv_edit_item_delete).performClick();
        click(speed, R.id.tv_right);
        // Committing leaves only the second clip, even though its thumbnail could not be read.
        assertEquals(Arrays.asList(second), GlobalVideoState.selectedVideoPaths);
    }

    @Test
    public void draftsListNewestFirstEditReopensAndDeleteRemoves() throws Exception {
        select("old.mp4");
        GlobalVideoState.title = "旧草稿";
        // Each draft is written by hand from the shared state, and the state is reset before the
        // next one.
        JsonHelper.toJsonObject(GlobalVideoState.toDraftInfo());
        Thread.sleep(5);   // drafts are named by the millisecond
        GlobalVideoState.release();
        String newest = select("new.mp4");
        GlobalVideoState.title = "新草稿";
        JsonHelper.toJsonObject(GlobalVideoState.toDraftInfo());
        GlobalVideoState.release();

        CourseDraftActivity drafts = Robolectric.setupActivity(CourseDraftActivity.class);
        // With drafts present the empty-state layout stays hidden.
        assertEquals(View.GONE, drafts.findViewById(R.id.ll_error_data).getVisibility());
        assertEquals(2, ((RecyclerView) drafts.findViewById(R.id.rv_user_course_draft)).getAdapter().getItemCount());
        // The newer draft is listed first.
        assertEquals("新草稿", ((TextView) row(drafts, R.id.rv_user_course_draft, 0).findViewById(R.id.tv_draft_title)).getText());

        // Deleting row 1, the older draft, must leave only the newer file on disk.
        row(drafts, R.id.rv_user_course_draft, 1).findViewById(R.id.tv_draft_delete).performClick();
        ArrayList<File> left = FileUtil.getAllFiles(PathConfig.getDraftsCacheDir(), ".json");
        assertEquals(1, left.size());
        DraftInfo kept = JsonHelper.readJsonData(left.get(0));
        assertEquals("新草稿", kept.title);

        // Edit loads the draft back into the shared state, deletes its file, opens the editor and
        // closes the list.
        row(drafts, R.id.rv_user_course_draft, 0).findViewById(R.id.tv_draft_edit).performClick();
        assertEquals(Arrays.asList(newest), GlobalVideoState.selectedVideoPaths);
        assertEquals("新草稿", GlobalVideoState.title);
        assertTrue(FileUtil.getAllFiles(PathConfig.getDraftsCacheDir(), ".json").isEmpty());
        assertEquals(VideoEditActivity.class.getName(), nextScreenName());
        assertTrue(drafts.isFinishing());
    }

    @Test
    public void reencodesKeepEarlierClipsAndAFailedOneKeepsItsSource() throws Exception {
        select("a.mp4", "b.mp4", "c.mp4");
        // The third clip, which is set up below to fail re-encoding.
        String broken = GlobalVideoState.selectedVideoPaths.get(2);
        // c's sound track has no sample rate: the editor's stream copy fails on it.
        MediaFormat sound = new MediaFormat();
        sound.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(broken), sound, new byte[16]);

        VideoSpeedActivity speed = Robolectric.setupActivity(VideoSpeedActivity.class);
        // Row 2 picks the third clip, which is then retimed to 2x; encoded waits for the worker to
        // report.
        row(speed, R.id.rv_video, 2).performClick();
        click(speed, R.id.iv_action);
        IndicatorSeekBar bar = speed.findViewById(R.id.is_speed_bar);
        bar.setProgress(3);
        click(speed, R.id.tv_right);
        encoded();
        bar.setProgress(2);
        click(speed, R.id.tv_right);   // still on the speed view: 1x goes back to the list
        click(speed, R.id.tv_right);
        // After the failed re-encode the third clip keeps its source path.
        assertEquals(broken, GlobalVideoState.selectedVideoPaths.get(2));

        // Trim: the start handle is dragged far right (it stops before the end), then each clip is cut.
        VideoClipActivity trim = Robolectric.setupActivity(VideoClipActivity.class);
        // A 4 s length is reported so the trim view can turn handle positions into times.
        media(trim).onPrepare(4000, 160, 90);
        for (int clip = 0; clip < 3; clip++) {
            row(trim, R.id.rv_video, clip).performClick();
            click(trim, R.id.iv_action);
            // Dragging the start handle 10000 px right must stop short of the end: the start must
            // stay above 0 and no later than 3600 ms of the 4000 ms clip.
            drag(trim.findViewById(R.id.iv_clip_left_arrow), 0, 0, 10000, 0);
            float start = ReflectionHelpers.getField(trim, "mStartPosition");
            assertTrue(start > 0 && start <= 3600);
            click(trim, R.id.tv_right);
            encoded();
        }
        click(trim, R.id.iv_action);
        click(trim, R.id.tv_right);   // the whole length: back to the list
        click(trim, R.id.tv_right);
        // The first two clips must now point at trimmed files on disk, and the third keeps its
        // source.
        assertTrue(new File(GlobalVideoState.selectedVideoPaths.get(0)).exists());
        assertTrue(new File(GlobalVideoState.selectedVideoPaths.get(1)).exists());
        assertEquals(broken, GlobalVideoState.selectedVideoPaths.get(2));
    }

    @Test
    public void clipThumbnailsComeFromWithinEachClip() throws Exception {
        select("a.mp4", "b.mp4");
        for (String path : GlobalVideoState.selectedVideoPaths) {
            new File(path).getParentFile().mkdirs();
            new File(path).createNewFile();
            // Every millisecond from 0 to 4000 gets a 1×1 frame, registered in microseconds, so
            // any time inside a clip has a picture.
            for (long ms = 0; ms <= 4000; ms++) {
                ShadowMediaMetadataRetriever.addFrame(path, ms * 1000, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            }
        }
        boolean[] done = {false};
        // The listener sets a flag that the wait below polls, since frames are cached off the main
        // thread.
        GlobalVideoState.setOnCacheVideoFrameUpdateListener(() -> done[0] = true);
        GlobalVideoState.cacheVideoFrame(8000);
        waitFor(() -> done[0]);
        // Over the two 4 s clips, a total of 8000 must yield 20 cached frames, none of them null.
        assertEquals(20, GlobalVideoState.videoCacheFrame.size());
        assertFalse(GlobalVideoState.videoCacheFrame.contains(null));
    }

    @Test
    public void deletedSoundTakeIsNotCommitted() throws Exception {
        select("a.mp4");
        SoundRecordActivity activity = Robolectric.setupActivity(SoundRecordActivity.class);
        SoundRecorder recorder = ReflectionHelpers.getField(activity, "mSoundRecorder");
        // The recorder's muxer listener is read by reflection to play the take's start, progress
        // and stop.
        MediaMuxerTask.OnMediaMuxerListener muxer = ReflectionHelpers.getField(recorder, "mListener");
        File take = new File((String) ReflectionHelpers.getField(activity, "mSoundOutPath"));
        muxer.onStart();
        // 2,000,000 in the progress is read as 2 s of recorded sound.
        muxer.onProgress(0, 2_000_000f);
        take.getParentFile().mkdirs();
        // An empty file is made at the take's path so the screen has a take on disk to delete.
        take.createNewFile();
        muxer.onStop();
        ShadowLooper.idleMainLooper();
        // After a take exists, the record button deletes it.
        click(activity, R.id.iv_start_sound_record);   // deletes the take
        assertFalse(take.exists());
        click(activity, R.id.tv_right);
        // Committing after the delete must add no audio entry and close the screen.
        assertTrue(GlobalVideoState.audioInfos.isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pictureClipEditKeepsItsSourcesAndTheEditorStopsListeningOnceGone() throws Exception {
        // With pictures made into a video, the editor's sources are the selection alone, with no
        // intro or outro.
        GlobalVideoState.isPicToVideo = true;
        String pictures = select("pictures.mp4");
        ActivityController<VideoEditActivity> controller = Robolectric.buildActivity(VideoEditActivity.class).setup();
        List<String> sources = ReflectionHelpers.getField(controller.get(), "mSourcePaths");
        assertEquals(Arrays.asList(pictures), sources);
        String edited = clip(PathConfig.getVideoCacheDir() + "/edited.mp4");
        GlobalVideoState.selectedVideoPaths.set(0, edited);
        waitFor(() -> {   // the editor subscribes on a worker thread
            RxBus.getDefault().post(new EditVideoInfo());
            ShadowLooper.idleMainLooper();
            return !sources.contains(pictures);
        });
        assertEquals(Arrays.asList(edited), sources);

        // After destroy, a post with a new selection must leave the old list as it was, so the
        // editor has stopped listening.
        controller.pause().stop().destroy();
        select("later.mp4");
        RxBus.getDefault().post(new EditVideoInfo());
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(edited), sources);
    }

    @Test
    public void dubbedTakePlaysEachTimePlaybackEntersItsSpan() {
        select("a.mp4");
        RecordAudioInfo take = new RecordAudioInfo();
        take.path = PathConfig.getSoundRecordCacheDir() + "/take.mp3";
        // The take starts at 1,000,000 and lasts 1,000,000, read as 1 s to 2 s. With a 10000 ms
        // preview, progress 0.15 is 1.5 s and falls inside it.
        take.start = 1_000_000;
        take.duration = 1_000_000;
        GlobalVideoState.audioInfos.add(take);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(take.path)),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        VideoEditActivity activity = Robolectric.setupActivity(VideoEditActivity.class);
        VideoRendererManager.OnMediaStateListener media = media(activity);
        media.onPrepare(10000, 160, 90);
        media.onProgress(0.15f, 0);   // 1.5 s: inside the take
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(SimpleSoundPlayHelper.getInstance().isPlaying());   // played to its end
        // Progress 0.5 is 5 s, outside the take, so going back to 0.15 enters its span anew and
        // must start it again.
        media.onProgress(0.5f, 0);
        media.onProgress(0.15f, 0);   // back inside after a loop
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertTrue(SimpleSoundPlayHelper.getInstance().isPlaying());
        // The shared player is released so no playback carries into other tests.
        SimpleSoundPlayHelper.getInstance().release();
    }

    @Test
    public void stickerHandlesFollowThePickedStickerAndTurnAboutItsCenter() {
        select("a.mp4");
        VideoStickerActivity activity = Robolectric.setupActivity(VideoStickerActivity.class);
        int width = DeviceUtil.getScreenWidth(activity);
        // The source is screen-wide with a 4:3 height, so its center is at half the width and
        // 0.375 of the width down.
        GlobalVideoState.sourceWidth = width;
        GlobalVideoState.sourceHeight = (int) (width * 0.75f);
        for (int sticker = 0; sticker < 2; sticker++) {
            click(activity, R.id.btn_add_image);
            row(activity, R.id.rv_video_stickers, sticker).findViewById(R.id.rl_sticker_item).performClick();
        }
        View handles = activity.findViewById(R.id.rl_edit_image);
        View turn = activity.findViewById(R.id.iv_rotate_image);
        float x = width / 2;
        float y = width * 0.75f / 2;
        // The new sticker is turned a quarter about its center, let go, then turned another quarter.
        drag(turn, x + 50, y, x, y + 50);
        drag(turn, x, y + 50, x - 50, y);
        assertEquals(180f, handles.getRotation(), 0.01f);
        assertEquals(1f, handles.getScaleX(), 0.01f);

        // It is moved aside; touching the first sticker puts the handles back over that one.
        View stickers = activity.findViewById(R.id.sl_edit_sticker);
        // Dragging the sticker layer a full width moves the picked sticker away from the center. A
        // down at the center then picks the first sticker, so the handles take its untranslated,
        // unrotated place.
        drag(stickers, x, y, x + width, y);
        touch(stickers, MotionEvent.ACTION_DOWN, x, y);
        assertEquals(0f, handles.getTranslationX(), 0f);
        assertEquals(0f, handles.getRotation(), 0f);
    }

    @Test
    public void stickerSpanHandlesStayOnTheTrack() {
        select("a.mp4");
        VideoStickerActivity activity = Robolectric.setupActivity(VideoStickerActivity.class);
        media(activity).onPrepare(4000, 160, 90);
        // Picking the first grid item adds the sticker whose span the arrows move.
        click(activity, R.id.btn_add_image);
        row(activity, R.id.rv_video_stickers, 0).findViewById(R.id.rl_sticker_item).performClick();
        StickerInfo sticker = GlobalVideoState.stickerInfos.get(0);
        View left = activity.findViewById(R.id.iv_left_arrow);
        View right = activity.findViewById(R.id.iv_right_arrow);

        drag(left, 100, 0, -5000, 0);   // past the left edge
        // Dragging past the left edge must clamp the start at 0 ms.
        assertEquals(0, sticker.startTime);
        // Looper time between gestures runs any delayed work the span bar posts.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        drag(left, 0, 0, 5000, 0);   // past the right handle
        // Dragging the left arrow past the right one must keep the start inside the 4000 ms clip.
        assertTrue(sticker.startTime < 4000);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        touch(right, MotionEvent.ACTION_DOWN, 0, 0);
        touch(right, MotionEvent.ACTION_MOVE, 5000, 0);   // past the right end
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        touch(right, MotionEvent.ACTION_MOVE, 5000, 0);
        // After two moves past the right end, the sticker's end must still be no later than 4000
        // ms.
        assertTrue(sticker.startTime + sticker.duraion <= 4000);
    }
}
