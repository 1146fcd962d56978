package com.elvozo;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elvozo.main.module.people.api.PeopleApiService;
import com.elvozo.main.module.people.entity.LoginInfo;
import com.elvozo.main.module.people.util.LoginUtil;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * A logged-in user and a host screen for the screen tests (the other shared steps are in
 * DiscoveryTesting).
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * The next screen the app started, past the permission requests (Robolectric records those as
     * started activities too); null when none.
     */
    public static Intent nextScreen() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        return next;
    }

    /** The permissions the app has asked for so far. */
    public static List<String> askedPermissions() {
        List<String> asked = new ArrayList<>();
        Intent next;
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

    /** The fragment shown in a host screen; returns the screen's content view. */
    public static View show(Fragment fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return host.findViewById(android.R.id.content);
    }

    /** Registers a user on the stand-in and logs in through the app's own call, storing the login. */
    public static LoginInfo login(AppServer server, String mobile, String name, String password) {
        server.users.addUser(mobile, name, "计算机", password);
        LoginInfo info = RetrofitClient.getInstance().create(PeopleApiService.class)
                .login(mobile, password).blockingFirst().getData();
        LoginUtil.saveLogin(info);
        return info;
    }
}
