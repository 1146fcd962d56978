package com.elvozo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elvozo.main.module.people.api.PeopleApiService;
import com.elvozo.main.module.people.entity.LoginInfo;
import com.elvozo.main.module.people.util.LoginUtil;
import com.elvozo.main.video.api.UploadCoursesApiService;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.server.AppServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the screen tests: waiting, a host screen, a logged-in user, a published course. */
public final class TestSupport {
    private TestSupport() {
    }

    /** A test with the stand-in server running. */
    public abstract static class WithServer {
        protected AppServer server;

        @Before
        public void startServer() throws Exception {
            // A fresh server for every test, so handlers and stored data do not leak between
            // tests.
            server = new AppServer().start();
        }

        @After
        public void stopServer() {
            server.stop();
        }
    }

    /**
     * Runs the main looper until the condition holds (requests and workers answer on other
     * threads); fails after 30 s.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is checked before each round, so the limit is 30 s at 20 ms per round,
        // about 1500 rounds.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            // idle runs the tasks that background answers posted to the main looper, before the
            // condition is read.
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("condition not met");
    }

    /**
     * The next screen the app started, past the permission requests (Robolectric records those as
     * started activities too); null when none.
     */
    public static Intent nextScreen() {
        Intent next;
        do {
            // Each call removes the intent it returns. Permission requests skipped here are lost
            // to a later askedPermissions.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        return next;
    }

    /** The class name of {@link #nextScreen()}; null when none. */
    public static String nextScreenName() {
        Intent next = nextScreen();
        // Assumes the started intent names a component.
        return next == null ? null : next.getComponent().getClassName();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static byte[] fetch(String url) throws IOException {
        // Blocks until the answer arrives. The bytes are returned whatever the status code.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    /** Writes size random bytes (seeded by size) to the file. */
    public static File randomFile(File file, int size) throws IOException {
        byte[] bytes = new byte[size];
        // Seeding by size makes the bytes repeatable. Two files of the same size, e.g. 3000 bytes
        // each, hold identical content.
        new Random(size).nextBytes(bytes);
        // The file must have a parent directory. The mkdirs result is not checked, and Files.write
        // throws if the directory is still missing.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** The permissions the app has asked for so far. */
    public static List<String> askedPermissions() {
        List<String> asked = new ArrayList<>();
        Intent next;
        // Drains every recorded start, so screens that are not permission requests are dropped
        // too.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                asked.addAll(Arrays.asList(next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
            }
        }
        return asked;
    }

    /** A screen with a lifecycle, as the app's screens have. */
    public static class Host extends RxAppCompatActivity {
    }

    /** A host screen showing the fragment. */
    public static RxAppCompatActivity show(Fragment fragment) {
        // setup takes the host through create, start and resume.
        RxAppCompatActivity activity = Robolectric.buildActivity(Host.class).setup().get();
        // commitNow adds the fragment synchronously to the activity's content root.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs what the fragment posted while being created.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Registers a user on the stand-in and logs in through the app's own call, storing the login. */
    public static LoginInfo login(AppServer server, String mobile, String name, String password) {
        server.users.addUser(mobile, name, "计算机", password);
        // blockingFirst waits on the calling thread. A refused login yields no data to save.
        LoginInfo info = RetrofitClient.getInstance().create(PeopleApiService.class)
                .login(mobile, password).blockingFirst().getData();
        LoginUtil.saveLogin(info);
        return info;
    }

    /** Publishes a course as the commit screen does. */
    public static void publish(String name, String url) {
        // Arguments follow postCourse's parameter order. The cover address is the video address
        // plus ".jpg", e.g. "…v1.mp4.jpg".
        assertEquals(5000, RetrofitClient.getInstance().create(UploadCoursesApiService.class)
                .postCourse("1", name, "数学", 1, "k", url + ".jpg", "10", "单位", 0, "0", url, 1, 0, "内容 " + name, 1)
                .blockingFirst().getCode());
    }

    /** The row's view, the list laid out tall enough to hold it. */
    public static View row(RecyclerView list, int position) {
        // An exact 480 × 4000 px layout so rows past a phone screen get views. A position that
        // does not fit still has no holder, and itemView then fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Pulls the list up at its end, as a user asks for the next page. */
    public static void pullUp(View refreshLayout) {
        long t = System.currentTimeMillis();
        // Down at y=400, then move and up at y=100: a 300 px drag upward at x=100.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            // All three events share the same down and event time.
            MotionEvent event = MotionEvent.obtain(t, t, step[0], 100, step[1], 0);
            refreshLayout.dispatchTouchEvent(event);
            // Recycled after dispatch, so the layout must not keep the event.
            event.recycle();
        }
    }
}
