/*
 * Drives the people tab, login, register, password change and settings screens against the fake
 * server held by TestSupport.WithServer. Each test seeds users on the server, opens an activity or
 * the fragment, fills EditTexts and clicks buttons. Because requests complete on other threads, it
 * polls with waitFor until the screen finishes or the server's state changes. The tests then check
 * the stored token preference, the latest toast, the users the server holds and the next intent
 * each click started, which TestSupport hands out in start order.
 */
package com.elvozo.people;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvozo.PreferencesConst;
import com.elvozo.R;
import com.elvozo.TestSupport;
import com.elvozo.main.module.people.ui.AboutActivity;
import com.elvozo.main.module.people.ui.AlterPasswordActivity;
import com.elvozo.main.module.people.ui.ArtifactActivity;
import com.elvozo.main.module.people.ui.BeanActivity;
import com.elvozo.main.module.people.ui.FansActivity;
import com.elvozo.main.module.people.ui.HelpActivity;
import com.elvozo.main.module.people.ui.InviteFriendsActivity;
import com.elvozo.main.module.people.ui.LoginActivity;
import com.elvozo.main.module.people.ui.MessageActivity;
import com.elvozo.main.module.people.ui.OnlineActivity;
import com.elvozo.main.module.people.ui.PeopleFragment;
import com.elvozo.main.module.people.ui.RegisterActivity;
import com.elvozo.main.module.people.ui.SettingDetailActivity;
import com.elvozo.main.module.people.ui.userCourses.CourseDraftActivity;
import com.elvozo.main.module.people.ui.userCourses.CoursesActivity;
import com.elvozo.main.module.people.util.LoginUtil;
import com.elvozo.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.elvozo.TestSupport.row;
import static com.elvozo.TestSupport.text;
import static com.elvozo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The people tab's header and menu, login, register, settings and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleLoginTest extends TestSupport.WithServer {

    /** The people tab in an activity, as the main screen hosts it. */
    private static View peopleTab() {
        // Hosts the fragment in an activity through TestSupport.show and returns the content view,
        // so ids are looked up as the main screen would see them.
        return TestSupport.show(PeopleFragment.newInstance("我的")).findViewById(android.R.id.content);
    }

    /**
     * Sets the text directly, with no key events, so only the value the click handler reads
     * matters.
     */
    private static void type(AppCompatActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void loginStoresTokenAndHeaderShowsUser() throws Exception {
        server.users.addUser("13800000001", "张老师", "计算机", "secret");
        // One bean record worth 5 is what the header's bean count should later show.
        server.users.addBean("13800000001", 5, "发布课程");
        final View tab = peopleTab();
        // Before login the header name is empty.
        assertEquals("", ((TextView) tab.findViewById(R.id.tv_people_name)).getText().toString());

        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_login_mobile, "13800000001");
        type(login, R.id.et_login_password, "secret");
        login.findViewById(R.id.btn_login).performClick();

        // Login's request is asynchronous, so the token is read only once the activity has
        // finished.
        waitFor(login::isFinishing);
        String token = PreferencesUtils.getStringPreference(PreferencesConst.PREFERENCE_TOKEN, null);
        assertNotNull(token);
        // The stored token must map back, on the server, to the user who logged in.
        assertEquals("13800000001", server.users.userOfToken(token).mobile);
        // the header follows the LoginEvent that login posts
        waitFor(() -> "张老师".equals(((TextView) tab.findViewById(R.id.tv_people_name)).getText().toString()));
        assertEquals("5", ((TextView) tab.findViewById(R.id.tv_people_bean_num)).getText().toString());
        // The course count is 0 because this user was given no courses.
        assertEquals("0", ((TextView) tab.findViewById(R.id.tv_people_course_num)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStoresNothing() throws Exception {
        server.users.addUser("13800000001", "张老师", "计算机", "secret");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.btn_login).performClick();
        // With both fields empty the check fails on the device: a toast appears and no login
        // request reaches the server.
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("base/userLogin.do"));

        type(login, R.id.et_login_mobile, "13800000001");
        type(login, R.id.et_login_password, "wrong");
        login.findViewById(R.id.btn_login).performClick();

        // The server's error text arrives as a toast; no token is stored and the screen stays open
        // for another try.
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(PreferencesUtils.getStringPreference(PreferencesConst.PREFERENCE_TOKEN, null));
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerWithTheSentCodeCreatesUser() throws Exception {
        final RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.et_register_name, "李老师");
        type(register, R.id.et_register_specialization, "数学");
        type(register, R.id.et_register_mobile, "13900000002");
        type(register, R.id.et_register_password, "pw1");
        type(register, R.id.et_register_ensure, "pw2");
        type(register, R.id.et_register_verification, "000000");
        register.findViewById(R.id.btn_ensure_register).performClick();
        // The passwords pw1 and pw2 differ, so registration stops before any request is sent.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("base/userRegister.do"));

        register.findViewById(R.id.btn_register_verification).performClick();
        // Requesting a code makes the server record one for the mobile; the button then shows its
        // countdown text.
        waitFor(() -> server.users.codeFor("13900000002") != null);
        final TextView codeButton = register.findViewById(R.id.btn_register_verification);
        waitFor(() -> codeButton.getText().toString().endsWith("秒后可重新发送"));
        // The code the server sent replaces the guessed one, and the confirmation now matches pw1,
        // so this submit goes through.
        type(register, R.id.et_register_verification, server.users.codeFor("13900000002"));
        type(register, R.id.et_register_ensure, "pw1");
        register.findViewById(R.id.btn_ensure_register).performClick();

        waitFor(register::isFinishing);
        assertEquals("李老师", server.users.user("13900000002").username);
        assertEquals("pw1", server.users.user("13900000002").password);
    }

    @Test
    public void settingsShowStoredLoginAndLogoutClearsIt() throws Exception {
        // Seeds the user on the server and stores the login on the device, so settings open as a
        // logged-in user.
        TestSupport.login(server, "13800000001", "张老师", "secret");
        SettingDetailActivity settings = Robolectric.setupActivity(SettingDetailActivity.class);
        assertEquals("张老师", text(settings, R.id.tv_setting_name_name));
        assertEquals("计算机", text(settings, R.id.tv_setting_specialization_name));
        assertEquals("13800000001", text(settings, R.id.tv_setting_mobile_name));
        settings.findViewById(R.id.ll_setting_reset_password).performClick();
        // nextScreenName gives the class of the next started activity, here the password screen
        // the reset row opens.
        assertEquals(AlterPasswordActivity.class.getName(), TestSupport.nextScreenName());

        // The confirm button logs out: the screen finishes and the stored token is removed.
        settings.findViewById(R.id.btn_ensure_setting).performClick();

        assertTrue(settings.isFinishing());
        assertNull(PreferencesUtils.getStringPreference(PreferencesConst.PREFERENCE_TOKEN, null));
        final boolean[] called = {false};
        // With no token, checkLogin skips the callback and opens LoginActivity instead.
        LoginUtil.checkLogin(RuntimeEnvironment.getApplication(), () -> called[0] = true);
        assertFalse(called[0]);
        assertEquals(LoginActivity.class.getName(), TestSupport.nextScreenName());
    }

    @Test
    public void alterPasswordWithTheSentCodeChangesIt() throws Exception {
        server.users.addUser("13800000001", "张老师", "计算机", "secret");
        final AlterPasswordActivity alter = Robolectric.setupActivity(AlterPasswordActivity.class);
        type(alter, R.id.et_alter_mobile, "13800000001");
        alter.findViewById(R.id.btn_register_verification).performClick();
        waitFor(() -> server.users.codeFor("13800000001") != null);
        type(alter, R.id.et_alter_verification, server.users.codeFor("13800000001"));
        type(alter, R.id.et_alter_old_psd, "secret");
        type(alter, R.id.et_alter_new_psd, "newer");
        // Submitting with the sent code and the right old password must change the password stored
        // on the server.
        alter.findViewById(R.id.btn_alter_submmit).performClick();

        waitFor(alter::isFinishing);
        assertEquals("newer", server.users.user("13800000001").password);
    }

    @Test
    public void menuRowsAndHeaderOpenTheirScreens() throws Exception {
        TestSupport.login(server, "13800000001", "张老师", "secret");
        View tab = peopleTab();
        RecyclerView menu = tab.findViewById(R.id.rv_people);
        // Screens are listed in menu row order. null marks the share row, which opens a chooser
        // rather than an app activity.
        Class<?>[] screens = {CourseDraftActivity.class, MessageActivity.class, InviteFriendsActivity.class, null,
                ArtifactActivity.class, HelpActivity.class, AboutActivity.class, OnlineActivity.class};
        int[] icons = {R.drawable.icon_people_course, R.drawable.icon_people_message, R.drawable.icon_poeple_invite,
                R.drawable.icon_people_share, R.drawable.icon_people_tools, R.drawable.icon_people_help,
                R.drawable.icon_people_about, R.drawable.icon_people_online};
        // The menu must have exactly eight rows, one per entry in screens and icons.
        assertEquals(8, menu.getAdapter().getItemCount());
        for (int i = 0; i < screens.length; i++) {
            View row = row(menu, i);
            // each row shows its own icon
            ImageView icon = row.findViewById(R.id.iv_icon_item);
            // getCreatedFromResId gives the resource id the drawable was loaded from, so each row
            // is matched to its own icon.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            row.performClick();
            // Each click's intent is taken in order here, so the next row's check sees only its
            // own intent.
            Intent started = TestSupport.nextScreen();
            if (screens[i] == null) {
                // 分享给好友: the share goes to the system's share sheet
                assertEquals(Intent.ACTION_CHOOSER, started.getAction());
            } else {
                assertEquals(screens[i].getName(), started.getComponent().getClassName());
            }
            if (screens[i] == ArtifactActivity.class) {
                // The tools screen also gets its large picture through the large_pic extra.
                assertEquals(R.drawable.bg_artifact, started.getIntExtra("large_pic", 0));
            }
        }
        // Header views and headerScreens are paired by index; each click must open the matching
        // activity.
        int[] header = {R.id.ll_people_course, R.id.ll_people_fans, R.id.ll_people_bean, R.id.iv_people_setting};
        Class<?>[] headerScreens = {CoursesActivity.class, FansActivity.class, BeanActivity.class, SettingDetailActivity.class};
        for (int i = 0; i < header.length; i++) {
            tab.findViewById(header[i]).performClick();
            assertEquals(headerScreens[i].getName(), TestSupport.nextScreenName());
        }
    }
}
