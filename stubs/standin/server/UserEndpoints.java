// Part of the stand-in for the app's own server (see AppServer): the people area — users
// (verification code, register, login with a fresh token, password change), the counts the people
// header shows, beans / fans / messages held per user (filled by tests through the Java calls
// below: the app has no way to create them), feedback, the user's own courses (those of
// CourseEndpoints they posted: list and delete) and the online page (the published courses).
// It tells CourseEndpoints the poster of a token, so AppServer builds it after CourseEndpoints.
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.server.Response.row;

public class UserEndpoints {

    public static class User {
        public final int id;
        public final String mobile;
        public final String username;
        public final String major;
        public String password;
        public final List<Map<String, Object>> beans = new CopyOnWriteArrayList<>();
        public final List<Map<String, Object>> fans = new CopyOnWriteArrayList<>();
        public final List<Map<String, Object>> messages = new CopyOnWriteArrayList<>();

        User(int id, String mobile, String username, String major, String password) {
            this.id = id;
            this.mobile = mobile;
            this.username = username;
            this.major = major;
            this.password = password;
        }
    }

    private final CourseEndpoints courses;
    private final Map<String, User> usersByMobile = new ConcurrentHashMap<>();
    private final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Random random = new Random();
    /** Feedback as sent: {userid, content, opertime}. */
    public final List<Map<String, Object>> feedbacks = new CopyOnWriteArrayList<>();

    UserEndpoints(AppServer server, CourseEndpoints courses) {
        this.courses = courses;
        server.handle("base/getVerificationCode.do", this::sendCode);
        server.handle("base/userRegister.do", this::register);
        server.handle("base/userLogin.do", this::login);
        server.handle("base/updatePassword.do", this::updatePassword);
        server.handle("base/queryBeansList.do", request -> page(request, "beans"));
        server.handle("base/queryFansList.do", request -> page(request, "fans"));
        server.handle("base/queryMessageList.do", request -> page(request, "messages"));
        server.handle("base/insertFeedback.do", this::feedback);
        server.handle("base/queryCourseresourceList.do", this::userCourses);
        server.handle("base/deleteCourseresource.do", this::deleteCourse);
        server.handle("online.html", this::onlinePage);
        courses.poster = token -> userOfToken(token) == null ? "" : userOfToken(token).username;
    }

    // ---- Java calls for tests ----

    /** The code last sent to the mobile (the SMS a user would read), or null. */
    public String codeFor(String mobile) {
        return codes.get(mobile);
    }

    /** A registered user, as the register endpoint creates one. */
    public synchronized User addUser(String mobile, String username, String major, String password) {
        User user = new User(usersByMobile.size() + 1, mobile, username, major, password);
        usersByMobile.put(mobile, user);
        return user;
    }

    public User user(String mobile) {
        return usersByMobile.get(mobile);
    }

    /** The user a login token was given to, or null. */
    public User userOfToken(String token) {
        return usersByToken.get(token);
    }

    public void addBean(String mobile, int bean, String content) {
        usersByMobile.get(mobile).beans.add(row("bean", bean, "content", content, "opertime", AppServer.now()));
    }

    public void addFan(String mobile, String username, String usericon) {
        usersByMobile.get(mobile).fans.add(row("username", username, "usericon", usericon, "opertime", AppServer.now()));
    }

    public void addMessage(String mobile, String title) {
        usersByMobile.get(mobile).messages.add(row("title", title, "opertime", AppServer.now()));
    }

    // ---- endpoints ----

    private Response sendCode(Request request) {
        String mobile = request.param("mobile");
        if (isEmpty(mobile)) {
            return Response.fail(4001, "请输入手机号");
        }
        codes.put(mobile, String.format(Locale.US, "%06d", random.nextInt(1000000)));
        return Response.ok("验证码已发送", null);
    }

    /** Checks and uses up the code sent to the mobile; null when it fits, else the refusal. */
    private Response checkCode(String mobile, String code) {
        if (code == null || !code.equals(codes.get(mobile))) {
            return Response.fail(4002, "验证码错误");
        }
        codes.remove(mobile);
        return null;
    }

    private synchronized Response register(Request request) {
        String mobile = request.param("mobile");
        String password = request.param("password");
        if (isEmpty(mobile) || isEmpty(password) || isEmpty(request.param("username"))) {
            return Response.fail(4001, "请填写完整的注册信息");
        }
        if (usersByMobile.containsKey(mobile)) {
            return Response.fail(4003, "该手机号已注册");
        }
        Response refused = checkCode(mobile, request.param("code"));
        if (refused != null) {
            return refused;
        }
        addUser(mobile, request.param("username"), request.param("major"), password);
        return Response.ok("注册成功", null);
    }

    private Response login(Request request) {
        User user = usersByMobile.get(String.valueOf(request.param("mobile")));
        if (user == null || !user.password.equals(request.param("password"))) {
            return Response.fail(4004, "手机号或密码错误");
        }
        String token = UUID.randomUUID().toString();
        usersByToken.put(token, user);
        int beans = 0;
        for (Map<String, Object> bean : user.beans) {
            beans += (Integer) bean.get("bean");
        }
        Map<String, Object> data = row("token", token, "usertype", 1, "id", user.id, "mobile", user.mobile,
                "icon", "", "username", user.username, "unit", "", "major", user.major,
                "beans", beans, "coursenum", coursesOf(user).size(), "fansnum", user.fans.size());
        return Response.ok("登录成功", data);
    }

    private Response updatePassword(Request request) {
        String mobile = request.param("mobile");
        User user = usersByMobile.get(String.valueOf(mobile));
        if (user == null) {
            return Response.fail(4005, "该手机号未注册");
        }
        if (!user.password.equals(request.param("oldPassword"))) {
            return Response.fail(4004, "原密码错误");
        }
        if (isEmpty(request.param("newPassword"))) {
            return Response.fail(4001, "请输入新密码");
        }
        Response refused = checkCode(mobile, request.param("code"));
        if (refused != null) {
            return refused;
        }
        user.password = request.param("newPassword");
        return Response.ok("密码修改成功", null);
    }

    /** One page (indexNO from 0) of the caller's beans, fans or messages, newest first. */
    private Response page(Request request, String list) {
        User user = userOfToken(request.token());
        if (user == null) {
            return Response.fail(4010, "请先登录");
        }
        return Response.page(request, Response.newestFirst("beans".equals(list) ? user.beans : "fans".equals(list) ? user.fans : user.messages), 0);
    }

    private Response feedback(Request request) {
        String content = request.param("content");
        if (isEmpty(content)) {
            return Response.fail(4001, "请输入反馈内容");
        }
        User user = userOfToken(request.token());
        feedbacks.add(row("userid", user == null ? 0 : user.id, "content", content, "opertime", AppServer.now()));
        return Response.ok("感谢您的反馈", null);
    }

    /** The user's courses (posted under their name), newest first. */
    private List<Map<String, Object>> coursesOf(User user) {
        List<Map<String, Object>> mine = Response.newestFirst(courses.courses);
        mine.removeIf(course -> !user.username.equals(course.get("username")));
        return mine;
    }

    /** One page of the caller's courses as CoursesHttpResult rows; an empty first page is refused ("暂无课程"). */
    private Response userCourses(Request request) {
        User user = userOfToken(request.token());
        if (user == null) {
            return Response.fail(4010, "请先登录");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> course : coursesOf(user)) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : new String[]{"coursename", "icon", "videotime", "opertime", "url", "content"}) {
                row.put(key, course.get(key));
            }
            for (String key : new String[]{"id", "viewscope", "viewers", "praises", "feetype", "fee", "level", "topflag", "type"}) {
                row.put(key, number(course.get(key)));
            }
            rows.add(row);
        }
        if ("0".equals(request.param("indexNO")) && rows.isEmpty()) {
            return Response.fail(5001, "暂无课程");
        }
        return Response.page(request, rows, 0);
    }

    private synchronized Response deleteCourse(Request request) {
        User user = userOfToken(request.token());
        Map<String, Object> course = courses.find(request.param("id"));
        if (user == null || course == null || !user.username.equals(course.get("username"))) {
            return Response.fail(4006, "课程不存在");
        }
        courses.courses.remove(course);
        return Response.ok("删除成功", null);
    }

    /** The app's online site: a plain page listing the published courses, newest first. */
    private Response onlinePage(Request request) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>在线瞬课</title></head><body><h1>在线瞬课</h1><ul>");
        for (Map<String, Object> course : Response.newestFirst(courses.courses)) {
            html.append("<li><a href=\"").append(escape(course.get("url"))).append("\">").append(escape(course.get("coursename")))
                    .append("</a> ").append(escape(course.get("username"))).append("</li>");
        }
        html.append("</ul></body></html>");
        return Response.bytes("text/html;charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers ----

    private static int number(Object value) {
        try {
            return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String escape(Object value) {
        return String.valueOf(value == null ? "" : value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
