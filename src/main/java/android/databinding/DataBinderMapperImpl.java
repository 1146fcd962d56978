/*
 * Turns a layout resource id plus its root view into the matching binding object, turns a view tag
 * back into a layout id, and turns an integer property id into its name. getDataBinder(View) reads
 * the root view's tag and accepts only the one tag string expected for that layout id before
 * constructing the binding. getLayoutId runs the reverse lookup from tag text to layout id. Both
 * switches cover the same 34 layouts, each under a tag of the form "layout/<name>_0", so adding or
 * renaming a layout means editing both in step. The only shared data is the static key table read
 * by convertBrIdToString.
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
 * Holds no instance fields, so one instance can serve any number of calls; every answer comes from
 * the switch tables or the static key array below.
 */
class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Nothing to initialise: the property-name table lives in a nested class and is built on first
   * use, not here.
   */
  public DataBinderMapperImpl() {
  }

  /**
   * Picks the binding class from layoutId and validates it against the root view's tag. Three
   * outcomes per known layout: a new binding when the tag matches exactly, a RuntimeException when
   * the tag is null, and an IllegalArgumentException naming the layout and the received tag
   * otherwise. For example, layoutId activity_about with tag "layout/activity_about_0" yields an
   * ActivityAboutBinding, while tag "layout/activity_about_1" throws, because only the _0 suffix
   * is accepted for every layout here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A missing tag is only an error for known layouts; unknown ids yield null.
    final Object tag = view.getTag();
    // The tag is read once above and reused by whichever case matches; the switch only selects
    // which single expected tag string and which binding constructor apply.
    switch(layoutId) {
      case R.layout.activity_about:
        // The null check comes before the equals test so a view with no tag gets its own message;
        // the equals call itself would not fail on null, since the literal is the receiver.
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        // Calling equals on the literal means a tag of any type is compared safely; a non-String
        // tag such as an Integer never matches and falls through to the throw, with its string
        // form in the message.
        if ("layout/activity_about_0".equals(tag)) {
          return new ActivityAboutBinding(component, view);
        }
        // Reached when a tag is present but differs from the expected text, for instance a tag
        // written for a different layout; the layout name is in the message to show which case
        // rejected it.
        throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
      case R.layout.activity_alter_password:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_alter_password_0".equals(tag)) {
          return new ActivityAlterPasswordBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_alter_password is invalid. Received: " + tag);
      case R.layout.activity_artifact:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_artifact_0".equals(tag)) {
          return new ActivityArtifactBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_artifact is invalid. Received: " + tag);
      case R.layout.activity_bean_list:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_bean_list_0".equals(tag)) {
          return new ActivityBeanListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_bean_list is invalid. Received: " + tag);
      // Handles activity_course; the similarly named activtiy_course further down is a separate
      // layout id with its own tag and its own binding class, so each case must keep its own
      // spelling.
      case R.layout.activity_course:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_course_0".equals(tag)) {
          return new ActivityCourseBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_course is invalid. Received: " + tag);
      case R.layout.activity_help:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_help_0".equals(tag)) {
          return new ActivityHelpBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_help is invalid. Received: " + tag);
      case R.layout.activity_help_feedback:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_help_feedback_0".equals(tag)) {
          return new ActivityHelpFeedbackBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_help_feedback is invalid. Received: " + tag);
      case R.layout.activity_invite_friends:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_invite_friends_0".equals(tag)) {
          return new ActivityInviteFriendsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_invite_friends is invalid. Received: " + tag);
      case R.layout.activity_login:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_login_0".equals(tag)) {
          return new ActivityLoginBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
      case R.layout.activity_main:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_main_0".equals(tag)) {
          return new ActivityMainBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
      case R.layout.activity_online:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_online_0".equals(tag)) {
          return new ActivityOnlineBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_online is invalid. Received: " + tag);
      case R.layout.activity_picker:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_picker_0".equals(tag)) {
          return new ActivityPickerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_picker is invalid. Received: " + tag);
      case R.layout.activity_register:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_register_0".equals(tag)) {
          return new ActivityRegisterBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_register is invalid. Received: " + tag);
      case R.layout.activity_setting:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_setting_0".equals(tag)) {
          return new ActivitySettingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
      // From here the cases cover fragment layouts; they follow the same tag-null, tag-match,
      // else-throw pattern as the activity cases above.
      case R.layout.fragment_discovery:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_discovery_0".equals(tag)) {
          return new FragmentDiscoveryBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_discovery is invalid. Received: " + tag);
      case R.layout.fragment_discovery_all:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_discovery_all_0".equals(tag)) {
          return new FragmentDiscoveryAllBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_discovery_all is invalid. Received: " + tag);
      case R.layout.fragment_discovery_follow:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_discovery_follow_0".equals(tag)) {
          return new FragmentDiscoveryFollowBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_discovery_follow is invalid. Received: " + tag);
      case R.layout.fragment_discovery_hot:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_discovery_hot_0".equals(tag)) {
          return new FragmentDiscoveryHotBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_discovery_hot is invalid. Received: " + tag);
      case R.layout.fragment_people:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_people_0".equals(tag)) {
          return new FragmentPeopleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_people is invalid. Received: " + tag);
      case R.layout.fragment_picker_all:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_picker_all_0".equals(tag)) {
          return new FragmentPickerAllBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_picker_all is invalid. Received: " + tag);
      case R.layout.fragment_picker_picture:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_picker_picture_0".equals(tag)) {
          return new FragmentPickerPictureBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_picker_picture is invalid. Received: " + tag);
      case R.layout.fragment_picker_video:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_picker_video_0".equals(tag)) {
          return new FragmentPickerVideoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_picker_video is invalid. Received: " + tag);
      case R.layout.fragment_picture:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_picture_0".equals(tag)) {
          return new FragmentPictureBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_picture is invalid. Received: " + tag);
      case R.layout.fragment_user_course_draft:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_user_course_draft_0".equals(tag)) {
          return new FragmentUserCourseDraftBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_user_course_draft is invalid. Received: " + tag);
      case R.layout.fragment_user_courses:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_user_courses_0".equals(tag)) {
          return new FragmentUserCoursesBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_user_courses is invalid. Received: " + tag);
      case R.layout.fragment_video:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_video_0".equals(tag)) {
          return new FragmentVideoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_video is invalid. Received: " + tag);
      // Item layouts use the same tag rule, so each row view passed in must carry its _0 tag or
      // creation of its binding throws.
      case R.layout.item_discovery_all:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_discovery_all_0".equals(tag)) {
          return new ItemDiscoveryAllBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_discovery_all is invalid. Received: " + tag);
      case R.layout.item_discovery_follow:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_discovery_follow_0".equals(tag)) {
          return new ItemDiscoveryFollowBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_discovery_follow is invalid. Received: " + tag);
      case R.layout.item_discovery_hot:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_discovery_hot_0".equals(tag)) {
          return new ItemDiscoveryHotBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_discovery_hot is invalid. Received: " + tag);
      // These cases sit after the item layouts, but case order inside a switch has no effect on
      // which branch runs.
      case R.layout.activity_fans_list:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_fans_list_0".equals(tag)) {
          return new ActivityFansListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_fans_list is invalid. Received: " + tag);
      case R.layout.activity_message_list:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_message_list_0".equals(tag)) {
          return new ActivityMessageListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_message_list is invalid. Received: " + tag);
      // Matches the layout id activtiy_course exactly as spelled, and its tag check uses that same
      // spelling; changing either alone would make valid views throw here.
      case R.layout.activtiy_course:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activtiy_course_0".equals(tag)) {
          return new ActivtiyCourseBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activtiy_course is invalid. Received: " + tag);
      case R.layout.item_people:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_people_0".equals(tag)) {
          return new ItemPeopleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_people is invalid. Received: " + tag);
      // Last case; a layout id missing from this switch does not throw but drops to the null
      // return below, so forgetting to add a new layout here shows up as a null binding rather
      // than an error.
      case R.layout.layout_title_bar:
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/layout_title_bar_0".equals(tag)) {
          return new LayoutTitleBarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_title_bar is invalid. Received: " + tag);
    }
    // Callers must be ready for null here, for example when the id is valid but belongs to a
    // layout that has no binding in this table.
    return null;
  }

  /**
   * Variant for a layout inflated into several root views; it returns null for every id, so none
   * of the layouts handled above can be bound through an array of roots.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  /**
   * Reverse of the tag check above: maps the exact tag text to its layout id, with 0 as the
   * not-found answer.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag yields the same 0 result as an unknown tag, so callers test one value for both
    // cases.
    if (tag == null) {
      return 0;
    }
    // A string switch matches by hash and then by equals, so only exact text hits a case;
    // "layout/activity_login_0" gives R.layout.activity_login, while "layout/activity_login_1" or
    // "layout/activity_login" gives 0.
    switch(tag) {
      // Case order here differs from the order in getDataBinder and carries no meaning; what
      // matters is that each tag string is the one the matching getDataBinder case compares
      // against.
      case "layout/item_discovery_follow_0":
        return R.layout.item_discovery_follow;
      case "layout/layout_title_bar_0":
        return R.layout.layout_title_bar;
      case "layout/fragment_discovery_follow_0":
        return R.layout.fragment_discovery_follow;
      case "layout/fragment_discovery_0":
        return R.layout.fragment_discovery;
      case "layout/activity_picker_0":
        return R.layout.activity_picker;
      case "layout/fragment_picker_picture_0":
        return R.layout.fragment_picker_picture;
      case "layout/activity_login_0":
        return R.layout.activity_login;
      case "layout/fragment_discovery_hot_0":
        return R.layout.fragment_discovery_hot;
      case "layout/activity_alter_password_0":
        return R.layout.activity_alter_password;
      case "layout/activity_fans_list_0":
        return R.layout.activity_fans_list;
      case "layout/item_discovery_all_0":
        return R.layout.item_discovery_all;
      case "layout/fragment_user_course_draft_0":
        return R.layout.fragment_user_course_draft;
      case "layout/activity_bean_list_0":
        return R.layout.activity_bean_list;
      case "layout/item_discovery_hot_0":
        return R.layout.item_discovery_hot;
      case "layout/activity_invite_friends_0":
        return R.layout.activity_invite_friends;
      case "layout/fragment_picker_video_0":
        return R.layout.fragment_picker_video;
      case "layout/fragment_picture_0":
        return R.layout.fragment_picture;
      case "layout/activity_course_0":
        return R.layout.activity_course;
      case "layout/fragment_video_0":
        return R.layout.fragment_video;
      case "layout/activity_setting_0":
        return R.layout.activity_setting;
      case "layout/fragment_picker_all_0":
        return R.layout.fragment_picker_all;
      case "layout/fragment_user_courses_0":
        return R.layout.fragment_user_courses;
      case "layout/activity_help_feedback_0":
        return R.layout.activity_help_feedback;
      case "layout/activity_about_0":
        return R.layout.activity_about;
      case "layout/fragment_discovery_all_0":
        return R.layout.fragment_discovery_all;
      case "layout/activity_artifact_0":
        return R.layout.activity_artifact;
      case "layout/fragment_people_0":
        return R.layout.fragment_people;
      case "layout/activity_main_0":
        return R.layout.activity_main;
      case "layout/activity_message_list_0":
        return R.layout.activity_message_list;
      // Uses the activtiy spelling to match the tag accepted by the activtiy_course case in
      // getDataBinder.
      case "layout/activtiy_course_0":
        return R.layout.activtiy_course;
      case "layout/activity_register_0":
        return R.layout.activity_register;
      case "layout/activity_online_0":
        return R.layout.activity_online;
      case "layout/item_people_0":
        return R.layout.item_people;
      case "layout/activity_help_0":
        return R.layout.activity_help;
    }
    // Any tag string not listed above, including one for a layout handled elsewhere, ends here as
    // 0.
    return 0;
  }

  /**
   * Translates a property id into its name by indexing sKeys; an id outside the array gives null
   * instead of an ArrayIndexOutOfBoundsException.
   */
  @Override
  public String convertBrIdToString(int id) {
    // Both bounds are checked because ids are plain ints: with the two current keys, 0 gives
    // "_all", 1 gives "viewModel", and -1 or 2 give null.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }

  /**
   * Nested so that the key array is created only when convertBrIdToString first reads it, which
   * triggers this class's static initialisation under Java rules.
   */
  private static class InnerBrLookup {
    /**
     * The position of each name is its id, so entries must not be reordered or inserted in the
     * middle; adding "x" between the two current names would move "viewModel" from id 1 to id 2.
     */
    static String[] sKeys = new String[] {
      "_all"
      ,"viewModel"};
  }
}
