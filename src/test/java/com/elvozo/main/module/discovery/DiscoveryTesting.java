package com.elvozo.main.module.discovery;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.elvozo.RetrofitClient;
import com.elvozo.main.video.api.UploadCoursesApiService;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the discovery and pictures tests: a host screen, publishing, waiting. */
public final class DiscoveryTesting {

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met");
    }

    /** A screen with a lifecycle, as the app's screens have. */
    public static class Host extends RxAppCompatActivity {
    }

    /** A host screen showing the fragment. */
    public static RxAppCompatActivity show(Fragment fragment) {
        RxAppCompatActivity activity = Robolectric.buildActivity(Host.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Publishes a course as the commit screen does. */
    public static void publish(String name, String url) {
        assertEquals(5000, RetrofitClient.getInstance().create(UploadCoursesApiService.class)
                .postCourse("1", name, "数学", 1, "k", url + ".jpg", "10", "单位", 0, "0", url, 1, 0, "内容 " + name, 1)
                .blockingFirst().getCode());
    }

    /** The row's view, the list laid out tall enough to hold it. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Pulls the list up at its end, as a user asks for the next page. */
    public static void pullUp(View refreshLayout) {
        long t = System.currentTimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            MotionEvent event = MotionEvent.obtain(t, t, step[0], 100, step[1], 0);
            refreshLayout.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
