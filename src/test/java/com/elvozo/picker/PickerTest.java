/*
 * Robolectric tests of the media picker. Before each test, FakeMediaStore is registered under
 * MediaStore's authority, so the picker's pages list its three fixed rows. The helpers grid and
 * tap find a page by fragment class, wait for its grid to fill, and click cells by adapter
 * position. Tests then press next and check what the picker leaves in GlobalVideoState's static
 * fields and which screen it starts. Picked videos go straight to VideoEditActivity, while picked
 * pictures first pass through a Pic2Video thread whose end the test reports by hand.
 */
package com.elvozo.picker;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;

import com.dmcbig.mediapicker.fragment.AllFragment;
import com.dmcbig.mediapicker.fragment.PictureFragment;
import com.dmcbig.mediapicker.fragment.VideoFragment;
import com.elvozo.R;
import com.elvozo.TestSupport;
import com.elvozo.main.video.GlobalVideoState;
import com.elvozo.main.video.VideoEditActivity;
import com.elvozo.main.video.gl.Pic2Video;
import com.elvozo.main.video.view.dialog.JDWaitingDialog;
import com.elvozo.utils.PathConfig;
import com.elvozo.video.PickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static com.elvozo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The media picker, over media rows this test serves as MediaStore (the video tab's two
 * entries are in MainActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    /** MediaStore's files table with three rows: newest first, two videos and one picture. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Each row's fields follow COLUMNS. query keeps this row order and ignores sortOrder, so
         * when both types are asked for, b.mp4 is at position 0, p.jpg at 1 and a.mp4 at 2.
         */
        static final Object[][] ROWS = {
                {"/sdcard/DCIM/b.mp4", "b.mp4", 1600000300L, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, 2048L, 3},
                {"/sdcard/DCIM/p.jpg", "p.jpg", 1600000200L, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, 1024L, 2},
                {"/sdcard/DCIM/a.mp4", "a.mp4", 1600000100L, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, 4096L, 1}};
        /**
         * Maps a requested column name to its place in a row; a projection naming any column
         * outside these six makes indexOf return -1 and the row lookup throw.
         */
        static final String[] COLUMNS = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns._ID};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                // A row is kept when the selection text holds media_type=<its type> with no
                // spaces, e.g. "media_type=3" for the videos. Selection args are never read, so a
                // type given through a ? placeholder matches nothing, and a null selection throws.
                if (selection.contains(MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + row[3])) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        // Values are copied in the caller's projection order, so the cursor's
                        // columns are exactly those asked for.
                        values[i] = row[Arrays.asList(COLUMNS).indexOf(projection[i])];
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded; the write and type methods below do
            // nothing, so only query carries data.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // MediaStore content URIs go to FakeMediaStore for the rest of the test.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Called before each test, because the fields the tests read are static and shared across
        // tests.
        GlobalVideoState.release();
    }

    /** The grid of the picker page of the given class, once its media have loaded. */
    private static RecyclerView grid(PickerActivity picker, Class<? extends Fragment> page, final int count) throws Exception {
        for (Fragment fragment : picker.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                // Every page keeps its grid under the same id rv_picker_all, so only the
                // fragment's class tells the pages apart.
                final RecyclerView grid = fragment.getView().findViewById(R.id.rv_picker_all);
                waitFor(() -> grid.getAdapter().getItemCount() == count);
                // Idling after the count is right lets the grid lay out its cells, so tap can find
                // their holders.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return grid;
            }
        }
        // Reached when no fragment of the class is attached to the picker.
        throw new AssertionError("no page " + page);
    }

    private static void tap(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the grid is scrolled and idled before the click.
        grid.scrollToPosition(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void pickedVideosReachTheEditor() throws Exception {
        PickerActivity picker = Robolectric.setupActivity(PickerActivity.class);
        RecyclerView all = grid(picker, AllFragment.class, 3);
        // Traced with the provider order b.mp4, p.jpg, a.mp4. a.mp4 is picked, then p.jpg is
        // picked and unpicked by two taps, then b.mp4 is picked. The result therefore keeps tap
        // order (a, then b) and holds no picture.
        tap(all, 2);
        tap(all, 1);
        tap(all, 1);
        tap(all, 0);

        picker.findViewById(R.id.btn_picker_next).performClick();

        assertEquals(Arrays.asList("/sdcard/DCIM/a.mp4", "/sdcard/DCIM/b.mp4"), GlobalVideoState.selectedVideoPaths);
        // One rotation angle per picked video, both zero.
        assertEquals(Arrays.asList(0, 0), GlobalVideoState.userRotationAngles);
        assertFalse(GlobalVideoState.isPicToVideo);
        assertEquals(VideoEditActivity.class.getName(), TestSupport.nextScreenName());
    }

    @Test
    public void pickedPicturesBecomeTheClipTheEditorOpens() throws Exception {
        PickerActivity picker = Robolectric.setupActivity(PickerActivity.class);
        // The picture page lists only p.jpg, the one image row.
        tap(grid(picker, PictureFragment.class, 1), 0);

        picker.findViewById(R.id.btn_picker_next).performClick();

        assertEquals(Arrays.asList("/sdcard/DCIM/p.jpg"), GlobalVideoState.picToVideoImagePaths);
        assertTrue(GlobalVideoState.isPicToVideo);
        assertTrue(ShadowDialog.getLatestDialog() instanceof JDWaitingDialog);
        // No screen yet: the editor is not opened before the clip is made, while the waiting
        // dialog is up.
        assertNull(TestSupport.nextScreen());
        // Pic2Video draws and encodes only on a device: its end is reported here through the
        // listener MediaTool handed it, as it would once the clip is written.
        Pic2Video maker = null;
        // Finds the Pic2Video worker among live threads, matched by the image list it was given so
        // that a thread left from another test is not taken. getAllStackTraces lists only live
        // threads; with no match, maker stays null and the field read below fails.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof Pic2Video && GlobalVideoState.picToVideoImagePaths
                    .equals(ReflectionHelpers.getField(thread, "mImagePaths"))) {
                maker = (Pic2Video) thread;
            }
        }
        String clip = ReflectionHelpers.getField(maker, "mVideoRecordPath");
        // The clip is written to a fixed name under the video cache dir.
        assertEquals(PathConfig.getVideoCacheDir() + "/pic_to_video.mp4", clip);
        ((Pic2Video.OnVideoRecordListener) ReflectionHelpers.getField(maker, "mOnVideoRecordListener")).onStop();
        // Runs anything onStop queued on the main looper before the state is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The made clip now stands as the single picked video, with one zero angle.
        assertEquals(Arrays.asList(clip), GlobalVideoState.selectedVideoPaths);
        assertEquals(Arrays.asList(0), GlobalVideoState.userRotationAngles);
        assertEquals(VideoEditActivity.class.getName(), TestSupport.nextScreenName());
    }

    @Test
    public void pagesMadeAgainDrawTheirDayHeadersOnce() {
        PickerActivity picker = Robolectric.setupActivity(PickerActivity.class);
        FragmentManager manager = picker.getSupportFragmentManager();
        for (Fragment page : manager.getFragments()) {
            // Only the three picker pages; any other fragment in the manager is skipped.
            if (page instanceof AllFragment || page instanceof VideoFragment || page instanceof PictureFragment) {
                // as when the pager drops a page's view and makes it again
                manager.beginTransaction().detach(page).commitNow();
                manager.beginTransaction().attach(page).commitNow();
                // Two decorations would mean the day header was added again onto the view made
                // afresh.
                assertEquals(1, ((RecyclerView) page.getView().findViewById(R.id.rv_picker_all)).getItemDecorationCount());
            }
        }
    }

    @Test
    public void nextWithNothingPickedOpensNothing() {
        PickerActivity picker = Robolectric.setupActivity(PickerActivity.class);
        picker.findViewById(R.id.btn_picker_next).performClick();
        // The toast asks the user to pick a video or a picture.
        assertEquals("请选择视频或图片", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.nextScreen());
    }
}
