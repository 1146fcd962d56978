package standin.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * Stands in for the app server's course store: base/insertCourseresource.do keeps each published
 * course (the posted form fields, an id, the time and the poster) in courses, newest last, for the
 * course lists and details to return.
 */
public class CourseEndpoints {

    /** The published courses, each a row of course fields as the app's entities name them. */
    public final List<Map<String, Object>> courses = new CopyOnWriteArrayList<>();
    /** The user name for a login token (the Authorization header); "" while no user is known. */
    public Function<String, String> poster = token -> "";

    CourseEndpoints(AppServer server) {
        server.handle("base/insertCourseresource.do", this::insert);
    }

    private synchronized Response insert(Request request) {
        Map<String, Object> course = new LinkedHashMap<>(request.params);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        course.put("id", courses.size() + 1);
        course.put("builddate", time);
        course.put("opertime", time);
        String token = request.header("Authorization");
        course.put("username", token == null || token.isEmpty() ? "" : poster.apply(token));
        course.put("viewers", 0);
        course.put("praises", 0);
        course.put("commentnum", 0);
        courses.add(course);
        return Response.ok("提交成功", course);
    }
}
