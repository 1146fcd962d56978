package com.elvozo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import standin.server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app as a user starts it, with Robolectric as its host. Starts the
 * server stand-in on a free loopback port (which points the app's server setting at it), creates
 * MyApplication and the launcher activity named by the manifest, prints the window's title and
 * visible texts one per line, and saves a picture of the window as target/start-main.png.
 * Its name is outside the test runner's patterns, so it runs only when asked:
 * mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Started before the activity is built, so its first requests find the server.
        AppServer server = new AppServer().start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The unchecked cast relies on the manifest's launcher being an Activity. launch is
            // null when the manifest names no launcher, and Class.forName throws when the class is
            // absent.
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // let the pages' first server answers arrive
            for (int i = 0; i < 50; i++) {
                // Fifty rounds of idle plus a 20 ms sleep, about 1 s in all; answers arriving
                // later are not shown.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            View window = activity.getWindow().getDecorView();
            System.out.println("server: " + server.baseUrl());
            System.out.println("application: " + app.getClass().getName());
            System.out.println("activity: " + launcher.getName());
            // Assumes the launcher's layout has tv_title as a TextView.
            System.out.println("title: " + ((TextView) activity.findViewById(R.id.tv_title)).getText());
            printTexts(window);
            // what the start asked for on top of the window: permissions, the login screen
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
                // getNextStartedActivity removes each intent it returns, so every recorded start
                // prints once. Robolectric records permission requests as started activities.
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    System.out.println("asks permissions: " + Arrays.toString(next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
                } else if (next.getComponent() != null) {
                    System.out.println("opens next: " + next.getComponent().getClassName());
                }
            }
            // The window must already be laid out: a width or height of 0 makes createBitmap
            // throw.
            Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(picture));
            // A relative path, resolved against the working directory. Under mvn that is the
            // module root, where target exists.
            File png = new File("target/start-main.png");
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 has no effect.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: " + png.getAbsolutePath());
        } finally {
            // Stopped in finally so a failure does not leave the port bound.
            server.stop();
        }
    }

    /** Each text on screen, in the order of the view tree. */
    private static void printTexts(View view) {
        // A hidden or fully clipped view ends the walk for its whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
