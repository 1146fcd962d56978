// Part of the stand-in for the app's own server (see AppServer): the course store.
// base/insertCourseresource.do keeps each published course (the posted form fields, an id, the
// time and the poster) in courses, newest last, for the course lists and details to return.
package standin.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class CourseEndpoints {

    /** The published courses, each a row of course fields as the app's entities name them. */
    public final List<Map<String, Object>> courses = new CopyOnWriteArrayList<>();
    /** The user name for a login token (the Authorization header); "" while no user is known. */
    Function<String, String> poster = token -> "";
    /** The last id given: ids stay unique when courses are deleted. */
    private int lastId;

    CourseEndpoints(AppServer server) {
        server.handle("base/insertCourseresource.do", this::insert);
    }

    /** The course with the id, or null. */
    Map<String, Object> find(String id) {
        for (Map<String, Object> course : courses) {
            if (String.valueOf(course.get("id")).equals(id)) {
                return course;
            }
        }
        return null;
    }

    private synchronized Response insert(Request request) {
        Map<String, Object> course = new LinkedHashMap<>(request.params);
        String time = AppServer.now();
        course.put("id", ++lastId);
        course.put("builddate", time);
        course.put("opertime", time);
        course.put("username", poster.apply(request.token()));
        course.put("viewers", 0);
        course.put("praises", 0);
        course.put("commentnum", 0);
        courses.add(course);
        return Response.ok("提交成功", course);
    }
}
