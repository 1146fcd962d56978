/*
 * Shows DiscoveryFragment in a host screen against the test server and drives its pages as a user
 * would. Published courses are listed newest first in pages of ten, and refused page requests stop
 * the spinners and are asked again with the same page number. A like is counted on the server and
 * moves the course to the top of the hot page, while a row opens the detail screen that plays and
 * counts the video. The share dialog saves a QR image and copies the link. Courses are created
 * through the app's own publish call before the fragment is shown, so its first load already sees
 * them. The helpers find each page's views through the child fragment manager, and every lookup
 * may return null until the pager has made that page.
 */
package com.elvozo.main.module.discovery;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.elvozo.R;
import com.elvozo.TestSupport;
import com.elvozo.main.module.discovery.module.all.ui.AllFragment;
import com.elvozo.main.module.discovery.module.follow.ui.FollowFragment;
import com.elvozo.main.module.discovery.module.hot.ui.HotFragment;
import com.elvozo.main.module.discovery.ui.DiscoveryFragment;
import com.elvozo.main.module.people.ui.userCourses.CourseDetailActivity;
import com.elvozo.utils.PathConfig;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.Response;

import static com.elvozo.TestSupport.publish;
import static com.elvozo.TestSupport.pullUp;
import static com.elvozo.TestSupport.row;
import static com.elvozo.TestSupport.show;
import static com.elvozo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiscoveryTest extends TestSupport.WithServer {

    /** The refresh layout of a page once the pager made it. */
    private static ViewGroup refresh(DiscoveryFragment discovery, Class<? extends Fragment> page) {
        // Pages are child fragments of DiscoveryFragment; a page without a view yet is skipped, so
        // the caller gets null and keeps waiting.
        for (Fragment fragment : discovery.getChildFragmentManager().getFragments()) {
            if (page.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.twinklingRefreshLayout);
            }
        }
        return null;
    }

    private static RecyclerView list(DiscoveryFragment discovery, Class<? extends Fragment> page) {
        ViewGroup refresh = refresh(discovery, page);
        // Child 0 of the refresh layout is taken as the list; null passes through while the page
        // has no view.
        return refresh == null ? null : (RecyclerView) refresh.getChildAt(0);
    }

    private DiscoveryFragment discovery() throws InterruptedException {
        DiscoveryFragment discovery = DiscoveryFragment.newInstance("发现");
        show(discovery);
        // Returns once the first page's view exists, not once its data has arrived; tests wait on
        // the adapter count separately.
        waitFor(() -> list(discovery, AllFragment.class) != null);
        return discovery;
    }

    @Test
    public void listsShowPublishedCoursesNewestFirstAndPage() throws Exception {
        // Twelve courses, two more than the first answer lists, so the pull-up below has a second
        // page to fetch.
        for (int i = 1; i <= 12; i++) {
            publish("课程" + i, server.baseUrl() + "v" + i + ".mp4");
        }
        DiscoveryFragment discovery = discovery();
        TabLayout tabs = discovery.getView().findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("图文", tabs.getTabAt(3).getText().toString());

        RecyclerView all = list(discovery, AllFragment.class);
        // Ten rows from the first answer, with the last published course, 课程12, on row 0.
        waitFor(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 10);
        assertEquals("课程12", ((TextView) row(all, 0).findViewById(R.id.tv_title_all)).getText().toString());

        // Pulling up at the list's end asks for the next page, which brings the remaining two.
        pullUp(refresh(discovery, AllFragment.class));
        waitFor(() -> all.getAdapter().getItemCount() == 12);
    }

    @Test
    public void refusedPagesStopTheSpinnersAndAreAskedForAgain() throws Exception {
        // Filled from server threads, hence the concurrent map and lists; each list keeps the
        // indexNO of every refused request for its path, in arrival order.
        Map<String, List<String>> asked = new ConcurrentHashMap<>();
        String[] paths = {"base/wholeCourseVideo.do", "base/myAttentionVideo.do", "base/hotCourseVideo.do"};
        for (String path : paths) {
            asked.put(path, new CopyOnWriteArrayList<>());
            server.handle(path, request -> {
                asked.get(path).add(request.param("indexNO"));
                // Every request to the three list paths fails with code 4001, so no page ever gets
                // data.
                return Response.fail(4001, "服务器忙");
            });
        }
        DiscoveryFragment discovery = discovery();
        ViewPager pager = discovery.getView().findViewById(R.id.view_pager_discovery);
        List<Class<? extends Fragment>> pages = Arrays.asList(AllFragment.class, FollowFragment.class, HotFragment.class);
        for (int i = 0; i < pages.size(); i++) {
            Class<? extends Fragment> page = pages.get(i);
            // Page i is matched to paths[i] by index, so pages and paths must stay in the same
            // order.
            pager.setCurrentItem(i);
            List<String> pageAsked = asked.get(paths[i]);
            waitFor(() -> refresh(discovery, page) != null);
            ViewGroup refresh = refresh(discovery, page);
            // after the list: the header (pull down, refresh) and the footer (pull up, next page)
            View header = refresh.getChildAt(1), footer = refresh.getChildAt(2);
            long t = System.currentTimeMillis();
            // Down at y 100, drag to 400, release: a 300-pixel pull down that asks for the first
            // page again.
            for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
                refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 100, step[1], 0));
            }
            // Two requests for this page, the one made when the page was created and the pull-down
            // refresh; the header hides again although the answer was refused.
            waitFor(() -> header.getVisibility() == View.GONE && pageAsked.size() == 2);
            pullUp(refresh);
            // Waiting for the footer to hide keeps the two pull-ups from overlapping, so each
            // sends its own request.
            waitFor(() -> footer.getVisibility() == View.GONE);
            pullUp(refresh);
            waitFor(() -> footer.getVisibility() == View.GONE && pageAsked.size() == 4);
            // 0, 0 are the first load and the refresh; 1, 1 show that a refused next page is asked
            // for again with the same number instead of moving on to 2.
            assertEquals(Arrays.asList("0", "0", "1", "1"), pageAsked);
        }
    }

    @Test
    public void likeCountsOnServerAndLeadsTheHotList() throws Exception {
        // Published A then B, so the newest-first list shows B on row 0 and A on row 1, while the
        // server keeps A at index 0.
        publish("课程A", server.baseUrl() + "a.mp4");
        publish("课程B", server.baseUrl() + "b.mp4");
        DiscoveryFragment discovery = discovery();
        RecyclerView all = list(discovery, AllFragment.class);
        waitFor(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 2);

        row(all, 1).findViewById(R.id.tv_good_icon_all).performClick(); // 课程A
        Map<String, Object> courseA = server.courses.courses.get(0);
        // The like is read from the server's stored course and polled, since the request is
        // answered on another thread.
        waitFor(() -> Integer.valueOf(1).equals(courseA.get("praises")));

        ((ViewPager) discovery.getView().findViewById(R.id.view_pager_discovery)).setCurrentItem(2);
        // Pager index 2 is the hot page; with one praise against none, 课程A must lead it.
        waitFor(() -> list(discovery, HotFragment.class) != null && list(discovery, HotFragment.class).getAdapter().getItemCount() == 2);
        assertEquals("课程A", ((TextView) row(list(discovery, HotFragment.class), 0).findViewById(R.id.tv_title_hot)).getText().toString());
    }

    @Test
    public void rowOpensDetailThatShowsPlaysAndCountsTheCourse() throws Exception {
        String url = server.baseUrl() + "a.mp4";
        publish("课程A", url);
        DiscoveryFragment discovery = discovery();
        RecyclerView all = list(discovery, AllFragment.class);
        waitFor(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 1);

        row(all, 0).performClick();
        // Robolectric records the started detail intent without launching it, so the test builds
        // CourseDetailActivity from that intent itself.
        Intent intent = shadowOf(discovery.getActivity()).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), intent.getComponent().getClassName());

        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        TextView name = detail.findViewById(R.id.tv_course_name);
        // The detail screen loads the course from the server, so its name is polled until the
        // answer arrives.
        waitFor(() -> "课程A".equals(name.getText().toString()));
        VideoView video = detail.findViewById(R.id.vv_course);
        // The video path is the published url itself, an address on the test server.
        assertEquals(url, shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        // Opening the detail makes the server raise the stored course's viewers count to 1.
        waitFor(() -> Integer.valueOf(1).equals(server.courses.courses.get(0).get("viewers")));
    }

    @Test
    public void shareDialogSavesTheLinkAsQrImageAndCopiesTheLink() throws Exception {
        String url = server.baseUrl() + "a.mp4";
        publish("课程A", url);
        DiscoveryFragment discovery = discovery();
        RxAppCompatActivity activity = (RxAppCompatActivity) discovery.getActivity();
        // Granted first, so saving the QR image does not wait on a permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        RecyclerView all = list(discovery, AllFragment.class);
        waitFor(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 1);

        row(all, 0).findViewById(R.id.tv_arrow_item).performClick();
        // Each arrow click opens a new dialog; getLatestDialog picks the one just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.v_qr_code).performClick();
        File gallery = new File(PathConfig.getSaveVideoDir());
        // The scan broadcast follows the finished write.
        waitFor(() -> !shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty());
        // The saved image is found by its qr_ prefix; with one course and one save, the first
        // match is that image.
        byte[] png = Files.readAllBytes(gallery.listFiles((dir, file) -> file.startsWith("qr_"))[0].toPath());
        Bitmap qr = BitmapFactory.decodeByteArray(png, 0, png.length);
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // Decoding the saved pixels with ZXing must give back the course's video url, which shows
        // that the image encodes the link.
        assertEquals(url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        // The scan broadcast must be the first broadcast the application sent.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());

        // The copy action needs the dialog opened again from the row.
        row(all, 0).findViewById(R.id.tv_arrow_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.v_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy leaves the same url as the clip's first item.
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
