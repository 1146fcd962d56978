/*
 * Resolves layout tag strings to layout resource ids, turns a layout id plus its root view into
 * the matching generated binding object, and turns small binding ids back into their names. A
 * caller can pass a tag such as "layout/activity_main_0" through getLayoutId, then hand the
 * resulting id and the root view to getDataBinder, which calls the static bind of the class for
 * that layout. Both lookups report an unknown input with a neutral value, 0 or null, rather than
 * throwing. The only static data is the key array in the nested lookup class, which this class
 * only reads.
 */
package android.databinding;

import android.view.View;

import com.elvozo.R;
import com.elvozo.databinding.ActivityAboutBinding;
import com.elvozo.databinding.ActivityAlterPasswordBinding;
import com.elvozo.databinding.ActivityArtifactBinding;
import com.elvozo.databinding.ActivityBeanListBinding;
import com.elvozo.databinding.ActivityCourseBinding;
import com.elvozo.databinding.ActivityFansListBinding;
import com.elvozo.databinding.ActivityHelpBinding;
import com.elvozo.databinding.ActivityHelpFeedbackBinding;
import com.elvozo.databinding.ActivityInviteFriendsBinding;
import com.elvozo.databinding.ActivityLoginBinding;
import com.elvozo.databinding.ActivityMainBinding;
import com.elvozo.databinding.ActivityMessageListBinding;
import com.elvozo.databinding.ActivityOnlineBinding;
import com.elvozo.databinding.ActivityPickerBinding;
import com.elvozo.databinding.ActivityRegisterBinding;
import com.elvozo.databinding.ActivitySettingBinding;
import com.elvozo.databinding.ActivtiyCourseBinding;
import com.elvozo.databinding.FragmentDiscoveryAllBinding;
import com.elvozo.databinding.FragmentDiscoveryBinding;
import com.elvozo.databinding.FragmentDiscoveryFollowBinding;
import com.elvozo.databinding.FragmentDiscoveryHotBinding;
import com.elvozo.databinding.FragmentPeopleBinding;
import com.elvozo.databinding.FragmentPickerAllBinding;
import com.elvozo.databinding.FragmentPickerPictureBinding;
import com.elvozo.databinding.FragmentPickerVideoBinding;
import com.elvozo.databinding.FragmentPictureBinding;
import com.elvozo.databinding.FragmentUserCourseDraftBinding;
import com.elvozo.databinding.FragmentUserCoursesBinding;
import com.elvozo.databinding.FragmentVideoBinding;
import com.elvozo.databinding.ItemDiscoveryAllBinding;
import com.elvozo.databinding.ItemDiscoveryFollowBinding;
import com.elvozo.databinding.ItemDiscoveryHotBinding;
import com.elvozo.databinding.ItemPeopleBinding;
import com.elvozo.databinding.LayoutTitleBarBinding;

/**
 * Package-private class with no instance fields, so one instance can serve any number of lookups;
 * its methods depend only on their arguments and the static key array.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 19;

    public DataBinderMapper() {
    }

    /**
     * Picks the binding class by layout id alone and passes the view and component straight to
     * that class's bind, so the view should be the root inflated from that same layout; this
     * method does not check that pairing. Any id not listed, including 0, yields null, and 0 is
     * what getLayoutId returns for an unknown tag, so chaining the two gives null rather than an
     * exception for unrecognised layouts.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Stays null when no case matches, because the switch has no default branch.
        ViewDataBinding binding = null;
        // Java requires case labels to be compile-time constants, so this switch relies on the
        // R.layout fields being final constants of this module.
        switch (layoutId) {
            // Each case pairs one layout id with the bind of its own class; a layout reached
            // through a tag needs both a case here and a tag case in getLayoutId.
            case R.layout.activity_about:
                binding = ActivityAboutBinding.bind(view, bindingComponent);
                break;
            case R.layout.activity_alter_password:
                binding = ActivityAlterPasswordBinding.bind(view, bindingComponent);
                break;
            case R.layout.activity_artifact:
                binding = ActivityArtifactBinding.bind(view, bindingComponent);
                break;
            case R.layout.activity_bean_list:
                binding = ActivityBeanListBinding.bind(view, bindingComponent);
                break;
            case R.layout.activity_course:
                binding = ActivityCourseBinding.bind(view, bindingComponent);
                break;
            case R.layout.activity_fans_list:
                binding = ActivityFansListBinding.bind(view, bindingComponent);
                break;
            case R.layout.activity_help:
                binding = ActivityHelpBinding.bind(view, bindingComponent);
                break;
            case R.layout.activity_help_feedback:
                binding = ActivityHelpFeedbackBinding.bind(view, bindingComponent);
                break;
            case R.layout.activity_invite_friends:
                binding = ActivityInviteFriendsBinding.bind(view, bindingComponent);
                break;
            case R.layout.activity_login:
                binding = ActivityLoginBinding.bind(view, bindingComponent);
                break;
            case R.layout.activity_main:
                binding = ActivityMainBinding.bind(view, bindingComponent);
                break;
            case R.layout.activity_message_list:
                binding = ActivityMessageListBinding.bind(view, bindingComponent);
                break;
            case R.layout.activity_online:
                binding = ActivityOnlineBinding.bind(view, bindingComponent);
                break;
            case R.layout.activity_picker:
                binding = ActivityPickerBinding.bind(view, bindingComponent);
                break;
            case R.layout.activity_register:
                binding = ActivityRegisterBinding.bind(view, bindingComponent);
                break;
            case R.layout.activity_setting:
                binding = ActivitySettingBinding.bind(view, bindingComponent);
                break;
            // activtiy_course is a separate layout from activity_course above, with its own id and
            // binding class; removing either case makes that layout bind to null.
            case R.layout.activtiy_course:
                binding = ActivtiyCourseBinding.bind(view, bindingComponent);
                break;
            case R.layout.fragment_discovery:
                binding = FragmentDiscoveryBinding.bind(view, bindingComponent);
                break;
            case R.layout.fragment_discovery_all:
                binding = FragmentDiscoveryAllBinding.bind(view, bindingComponent);
                break;
            case R.layout.fragment_discovery_follow:
                binding = FragmentDiscoveryFollowBinding.bind(view, bindingComponent);
                break;
            case R.layout.fragment_discovery_hot:
                binding = FragmentDiscoveryHotBinding.bind(view, bindingComponent);
                break;
            case R.layout.fragment_people:
                binding = FragmentPeopleBinding.bind(view, bindingComponent);
                break;
            case R.layout.fragment_picker_all:
                binding = FragmentPickerAllBinding.bind(view, bindingComponent);
                break;
            case R.layout.fragment_picker_picture:
                binding = FragmentPickerPictureBinding.bind(view, bindingComponent);
                break;
            case R.layout.fragment_picker_video:
                binding = FragmentPickerVideoBinding.bind(view, bindingComponent);
                break;
            case R.layout.fragment_picture:
                binding = FragmentPictureBinding.bind(view, bindingComponent);
                break;
            case R.layout.fragment_user_course_draft:
                binding = FragmentUserCourseDraftBinding.bind(view, bindingComponent);
                break;
            case R.layout.fragment_user_courses:
                binding = FragmentUserCoursesBinding.bind(view, bindingComponent);
                break;
            case R.layout.fragment_video:
                binding = FragmentVideoBinding.bind(view, bindingComponent);
                break;
            case R.layout.item_discovery_all:
                binding = ItemDiscoveryAllBinding.bind(view, bindingComponent);
                break;
            case R.layout.item_discovery_follow:
                binding = ItemDiscoveryFollowBinding.bind(view, bindingComponent);
                break;
            case R.layout.item_discovery_hot:
                binding = ItemDiscoveryHotBinding.bind(view, bindingComponent);
                break;
            case R.layout.item_people:
                binding = ItemPeopleBinding.bind(view, bindingComponent);
                break;
            case R.layout.layout_title_bar:
                binding = LayoutTitleBarBinding.bind(view, bindingComponent);
                break;
        }
        // Example: layoutId R.layout.activity_login yields an ActivityLoginBinding built from the
        // given view, while layoutId 0 yields null.
        return binding;
    }

    /**
     * Overload for layouts bound from several root views; it returns null for every input,
     * including layouts the single-view overload handles.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * Every tag tested below has the form "layout/<layout name>_0"; the lookup hashes the tag to
     * pick one case, then confirms the match with equals before returning the id.
     */
    int getLayoutId(String tag) {
        // A null tag returns 0 here, before hashCode is called, which would otherwise throw
        // NullPointerException.
        if (tag == null) {
            return 0;
        }
        // String.hashCode is fixed by the Java language specification, so these case constants
        // hold on any JVM; the hash only narrows the search to a single candidate literal.
        final int hashCode = tag.hashCode();
        switch (hashCode) {
            // Each case constant is paired with one tag literal; if a literal below is edited, its
            // case constant has to be recomputed from String.hashCode of the new text, or that tag
            // will never reach its equals check.
            case 1546298811:
                // The equals check guards against hash collisions: a different tag that shares
                // this hash fails here, breaks out of the switch and ends with 0.
                if (tag.equals("layout/fragment_discovery_follow_0")) {
                    return R.layout.fragment_discovery_follow;
                }
                // Breaking rather than falling through sends a failed match straight to the final
                // return of 0 instead of running the next case's unrelated check.
                break;
            case -237232145:
                if (tag.equals("layout/activity_login_0")) {
                    return R.layout.activity_login;
                }
                break;
            case -1774265581:
                if (tag.equals("layout/activity_about_0")) {
                    return R.layout.activity_about;
                }
                break;
            case -102775881:
                if (tag.equals("layout/fragment_discovery_0")) {
                    return R.layout.fragment_discovery;
                }
                break;
            case -171231794:
                if (tag.equals("layout/activity_artifact_0")) {
                    return R.layout.activity_artifact;
                }
                break;
            case -1443838623:
                if (tag.equals("layout/activtiy_course_0")) {
                    return R.layout.activtiy_course;
                }
                break;
            case 190809608:
                if (tag.equals("layout/item_discovery_hot_0")) {
                    return R.layout.item_discovery_hot;
                }
                break;
            case -1155377001:
                if (tag.equals("layout/activity_course_0")) {
                    return R.layout.activity_course;
                }
                break;
            case -1991511512:
                if (tag.equals("layout/fragment_picker_picture_0")) {
                    return R.layout.fragment_picker_picture;
                }
                break;
            case -1146984251:
                if (tag.equals("layout/fragment_discovery_hot_0")) {
                    return R.layout.fragment_discovery_hot;
                }
                break;
            case 441810911:
                if (tag.equals("layout/fragment_user_courses_0")) {
                    return R.layout.fragment_user_courses;
                }
                break;
            case -1456356669:
                if (tag.equals("layout/activity_fans_list_0")) {
                    return R.layout.activity_fans_list;
                }
                break;
            case 184247900:
                if (tag.equals("layout/item_discovery_all_0")) {
                    return R.layout.item_discovery_all;
                }
                break;
            case -672775461:
                if (tag.equals("layout/activity_invite_friends_0")) {
                    return R.layout.activity_invite_friends;
                }
                break;
            case -1533354600:
                if (tag.equals("layout/item_discovery_follow_0")) {
                    return R.layout.item_discovery_follow;
                }
                break;
            case -1153545959:
                if (tag.equals("layout/fragment_discovery_all_0")) {
                    return R.layout.fragment_discovery_all;
                }
                break;
            case -75464697:
                if (tag.equals("layout/item_people_0")) {
                    return R.layout.item_people;
                }
                break;
            case -1746585389:
                if (tag.equals("layout/activity_bean_list_0")) {
                    return R.layout.activity_bean_list;
                }
                break;
            case -1525927862:
                if (tag.equals("layout/activity_picker_0")) {
                    return R.layout.activity_picker;
                }
                break;
            case -1398886442:
                if (tag.equals("layout/activity_setting_0")) {
                    return R.layout.activity_setting;
                }
                break;
            case 241292939:
                if (tag.equals("layout/fragment_picker_all_0")) {
                    return R.layout.fragment_picker_all;
                }
                break;
            case -1932107827:
                if (tag.equals("layout/layout_title_bar_0")) {
                    return R.layout.layout_title_bar;
                }
                break;
            case -129063968:
                if (tag.equals("layout/activity_alter_password_0")) {
                    return R.layout.activity_alter_password;
                }
                break;
            case 1424851151:
                if (tag.equals("layout/activity_online_0")) {
                    return R.layout.activity_online;
                }
                break;
            case 2013163103:
                if (tag.equals("layout/activity_register_0")) {
                    return R.layout.activity_register;
                }
                break;
            case 284392701:
                if (tag.equals("layout/activity_help_0")) {
                    return R.layout.activity_help;
                }
                break;
            case 1786813701:
                if (tag.equals("layout/fragment_picture_0")) {
                    return R.layout.fragment_picture;
                }
                break;
            case 1318955173:
                if (tag.equals("layout/fragment_picker_video_0")) {
                    return R.layout.fragment_picker_video;
                }
                break;
            case -1478944712:
                if (tag.equals("layout/fragment_user_course_draft_0")) {
                    return R.layout.fragment_user_course_draft;
                }
                break;
            case -1462713399:
                if (tag.equals("layout/activity_help_feedback_0")) {
                    return R.layout.activity_help_feedback;
                }
                break;
            case 423753077:
                if (tag.equals("layout/activity_main_0")) {
                    return R.layout.activity_main;
                }
                break;
            case -1743898798:
                if (tag.equals("layout/activity_message_list_0")) {
                    return R.layout.activity_message_list;
                }
                break;
            case -875993406:
                if (tag.equals("layout/fragment_video_0")) {
                    return R.layout.fragment_video;
                }
                break;
            case 2111997930:
                if (tag.equals("layout/fragment_people_0")) {
                    return R.layout.fragment_people;
                }
                break;
        }
        // Reached when no case hash matches, when a hash matches but the text differs, and for a
        // known layout with a suffix other than _0; for example "layout/activity_main_1" returns
        // 0.
        return 0;
    }

    /**
     * Maps a binding id to its name by position in the key array: 0 gives "_all" and 1 gives
     * "viewModel".
     */
    String convertBrIdToString(int localId) {
        // Both bounds are checked, so negative ids and ids at or past the array length (2 or more
        // here) return null instead of throwing ArrayIndexOutOfBoundsException.
        if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
            return InnerBrLookup.sKeys[localId];
        }
        return null;
    }

    /**
     * Nested holder class; because sKeys is not a compile-time constant, reading it on the first
     * convertBrIdToString call triggers the class's initialisation and creates the array.
     */
    private static class InnerBrLookup {
        /**
         * The array index is the id itself, so adding a name means keeping each existing name at
         * its current index, since convertBrIdToString reads this array directly by position.
         */
        static String[] sKeys = new String[]{"_all", "viewModel"};
    }
}
