/*
 * Robolectric tests of the screens reached from the people tab, each run against the local server
 * of TestSupport.WithServer after setUp logs in as one fixed mobile number. Tests seed the server
 * through publish or its users and courses stores, open a screen with Robolectric, then poll with
 * waitFor until the screen matches the server. Two helpers hold checks that several tests share.
 * deleteTwoOfThree races two deletions against the list order. assertPages expects a first page of
 * ten rows and a pull-up load of the rest. Toasts and started intents are read back through
 * ShadowToast and TestSupport.nextScreen.
 */
package com.elvozo.people;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.TestSupport;
import com.elvozo.main.module.people.ui.AboutActivity;
import com.elvozo.main.module.people.ui.ArtifactActivity;
import com.elvozo.main.module.people.ui.BeanActivity;
import com.elvozo.main.module.people.ui.FansActivity;
import com.elvozo.main.module.people.ui.HelpActivity;
import com.elvozo.main.module.people.ui.HelpFeedbackActivity;
import com.elvozo.main.module.people.ui.InviteFriendsActivity;
import com.elvozo.main.module.people.ui.MessageActivity;
import com.elvozo.main.module.people.ui.OnlineActivity;
import com.elvozo.main.module.people.ui.userCourses.CoursesActivity;
import com.elvozo.main.module.people.ui.userCourses.CoursesFragment;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.elvozo.TestSupport.publish;
import static com.elvozo.TestSupport.pullUp;
import static com.elvozo.TestSupport.row;
import static com.elvozo.TestSupport.show;
import static com.elvozo.TestSupport.text;
import static com.elvozo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens the people tab opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleScreensTest extends TestSupport.WithServer {
    /**
     * Every seeded row is added under this number so the logged-in screens list it, and the invite
     * test expects it inside the link.
     */
    private static final String MOBILE = "13800000001";

    @Before
    public void setUp() {
        // Runs before each test, so every screen below is opened by the same logged-in account.
        TestSupport.login(server, MOBILE, "张老师", "secret");
    }

    @Test
    public void myCoursesListDeleteAndShowEmpty() throws Exception {
        // One course whose video URL points at the test server, so the list's first load should
        // give exactly one row.
        publish("勾股定理", server.baseUrl() + "video.mp4");
        CoursesActivity courses = Robolectric.setupActivity(CoursesActivity.class);
        final RecyclerView list = courses.findViewById(R.id.rv_user_courses);
        // Polls because the row appears only once the server's answer is in; the count of one is
        // the course published above.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("勾股定理", ((TextView) row.findViewById(R.id.tv_course_title)).getText().toString());

        row.findViewById(R.id.tv_course_delete).performClick();

        // The row must go and the success toast must show, and the server's course store must be
        // empty too, so a row dropped only on screen would not pass.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.courses.courses.isEmpty());
        // A new screen over an empty server must show the empty-data view ll_error_data; a second
        // setupActivity checks the first-load path rather than the state left by the delete.
        final CoursesActivity again = Robolectric.setupActivity(CoursesActivity.class);
        waitFor(() -> again.findViewById(R.id.ll_error_data).getVisibility() == View.VISIBLE);
    }

    /** Deletes the first two of three rows before either answer arrives: the row left is the one the server kept. */
    private void deleteTwoOfThree(RecyclerView list) throws Exception {
        // Three rows must be showing before the clicks, so positions 0 and 1 name two different
        // courses.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        row(list, 0).findViewById(R.id.tv_course_delete).performClick();
        // Clicked straight after the first, before its answer, while position 1 still holds the
        // second course; the check below fails if an answer removes a row other than the one
        // clicked.
        row(list, 1).findViewById(R.id.tv_course_delete).performClick();
        // Waits on both sides: two deletes done on the server and two rows gone from the adapter.
        waitFor(() -> server.courses.courses.size() == 1 && list.getAdapter().getItemCount() == 1);
        // The one row left must show the coursename of the course the server still holds.
        assertEquals(server.courses.courses.get(0).get("coursename"),
                ((TextView) row(list, 0).findViewById(R.id.tv_course_title)).getText().toString());
    }

    @Test
    public void quickDeletesRemoveTheirOwnRowsAndTheCourseListKeepsOneDivider() throws Exception {
        // Three courses for the activity round; after it, one is left on the server.
        for (String name : new String[]{"一", "二", "三"}) {
            publish(name, server.baseUrl() + name + ".mp4");
        }
        deleteTwoOfThree(Robolectric.setupActivity(CoursesActivity.class).findViewById(R.id.rv_user_courses));

        // Two more bring the server back to three, so deleteTwoOfThree can run again, this time
        // inside CoursesFragment hosted by show.
        publish("四", server.baseUrl() + "4.mp4");
        publish("五", server.baseUrl() + "5.mp4");
        CoursesFragment fragment = CoursesFragment.newInstance("我的课程");
        RxAppCompatActivity host = show(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.rv_user_courses);
        deleteTwoOfThree(list);
        // the view made again (as when the fragment comes back) is the kept one, with its one divider
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        // A divider added again onto this same RecyclerView each time the view is made would give
        // a count of 2.
        assertEquals(1, list.getItemDecorationCount());
    }

    /** Twelve rows on the server: the screen shows the first page of ten, a pull at the end loads the rest. */
    private void assertPages(Class<? extends Activity> screen, int listId, int refreshId, int textId, String newest) throws Exception {
        // Works for any paged screen: callers pass the ids of the list, the refresh layout and the
        // row's text view, plus the text the newest row should show.
        Activity activity = Robolectric.setupActivity(screen);
        final RecyclerView list = activity.findViewById(listId);
        // Ten, not twelve, because only the first page is loaded at start.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Row 0 is the last row added. For beans, the twelfth addBean call has amount 12 and shows
        // "获取学豆: 12颗".
        assertEquals(newest, ((TextView) row(list, 0).findViewById(textId)).getText().toString());

        // The list is moved to its last loaded row and the main looper is idled, so the scroll is
        // laid out before the pull-up asks for the next page.
        list.scrollToPosition(9);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pullUp(activity.findViewById(refreshId));

        // The two remaining rows are appended: 10 + 2 = 12.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void beansShowServerRowsAndPage() throws Exception {
        for (int i = 1; i <= 12; i++) {
            // Amounts run from 1 to 12 with the same reason text, so the newest row carries 12.
            server.users.addBean(MOBILE, i, "发布课程");
        }
        assertPages(BeanActivity.class, R.id.rv_bean, R.id.refreshLayout_bean, R.id.tv_bean_title, "获取学豆: 12颗");
    }

    @Test
    public void fansShowServerRowsAndPage() throws Exception {
        for (int i = 1; i <= 12; i++) {
            server.users.addFan(MOBILE, "粉丝" + i, "");
        }
        assertPages(FansActivity.class, R.id.rv_fans, R.id.refreshLayout_fans, R.id.tv_fans_name, "粉丝12");
    }

    @Test
    public void messagesShowServerRowsAndPage() throws Exception {
        for (int i = 1; i <= 12; i++) {
            server.users.addMessage(MOBILE, "消息" + i);
        }
        assertPages(MessageActivity.class, R.id.rv_message, R.id.refreshLayout_message, R.id.tv_message_title, "消息12");
    }

    @Test
    public void feedbackReachesServerAndEmptyOneDoesNot() throws Exception {
        HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
        assertTrue(text(help, R.id.tv_help_content).length() > 0);
        help.findViewById(R.id.rl_help_feedback).performClick();
        // The feedback screen is built from the very intent the help screen started, so it gets
        // whatever extras that intent carries.
        Intent started = TestSupport.nextScreen();
        final HelpFeedbackActivity feedback = Robolectric.buildActivity(HelpFeedbackActivity.class, started).setup().get();
        // An empty submit must stop on the client: the toast asks for content, and lastRequest
        // shows no call to the feedback endpoint.
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("base/insertFeedback.do"));

        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.btn_feedback_submit).performClick();

        // Polls until the screen finishes itself after the second submit, then reads the feedback
        // the server stored.
        waitFor(feedback::isFinishing);
        assertEquals("希望增加夜间模式", server.users.feedbacks.get(0).get("content"));
    }

    @Test
    public void aboutShowsVersion() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        // The version must appear both as the end of one text and as the whole text of iv_check.
        assertTrue(text(about, R.id.tv_text1).endsWith("V1.0"));
        assertEquals("V1.0", text(about, R.id.iv_check));
    }

    @Test
    public void inviteShowsQrCodeOfTheLink() {
        InviteFriendsActivity invite = Robolectric.setupActivity(InviteFriendsActivity.class);
        // The link is the server's online.html with the logged-in mobile as the inviter parameter.
        assertEquals(server.baseUrl() + "online.html?inviter=" + MOBILE, text(invite, R.id.tv_invite_link));
        ImageView qr = invite.findViewById(R.id.iv_invite_qrcode);
        // The QR bitmap is drawn 500 pixels wide.
        assertEquals(500, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
        invite.findViewById(R.id.btn_invite_share).performClick();
        Intent share = TestSupport.nextScreen();
        // The share click starts a chooser: the intent it wraps under EXTRA_INTENT must carry the
        // shown link inside its EXTRA_TEXT.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(text(invite, R.id.tv_invite_link)));
    }

    @Test
    public void artifactShowsThePassedPicture() {
        // The picture is picked by resource id through the large_pic extra; the check reads which
        // resource the shown drawable was made from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArtifactActivity.class).putExtra("large_pic", R.drawable.bg_artifact);
        ArtifactActivity artifact = Robolectric.buildActivity(ArtifactActivity.class, intent).setup().get();
        ImageView picture = artifact.findViewById(R.id.iv_artifact);
        assertEquals(R.drawable.bg_artifact, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void onlineLoadsTheSitePage() {
        OnlineActivity online = Robolectric.setupActivity(OnlineActivity.class);
        // Reads the URL the WebView was last asked to load, since Robolectric's WebView renders
        // nothing.
        assertEquals(server.baseUrl() + "online.html", shadowOf((WebView) online.findViewById(R.id.wv_online)).getLastLoadedUrl());
    }
}
