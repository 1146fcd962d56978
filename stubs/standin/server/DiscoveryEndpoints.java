// Part of the stand-in for the app's own server (see AppServer): the discovery and picture-post
// endpoints, over the courses that base/insertCourseresource.do stores (CourseEndpoints):
// - the lists base/wholeCourseVideo.do (newest first), base/hotCourseVideo.do (most praises first)
//   and base/myAttentionVideo.do, paged by indexNO from 0. The app has no follow action, so a user
//   follows the posters of the courses they liked; without a login the follow list is empty;
// - base/fabulousVideo.do?id= counts a praise, base/queryCourseresource.do gives one course,
//   base/watchVideo.do counts a view;
// - base/insertPicturecontent.do stores a picture post (the poster from the login token, a time),
//   base/queryPicturecontentList.do pages them newest first by indexNO from 1; iscreate=1 gives
//   only the caller's own posts.
package standin.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DiscoveryEndpoints {

    /** The picture posts, newest last. */
    public final List<Map<String, Object>> pictures = new CopyOnWriteArrayList<>();
    /** Course ids each login token praised. */
    private final Map<String, Set<Object>> praised = new ConcurrentHashMap<>();
    private final CourseEndpoints courses;

    DiscoveryEndpoints(AppServer server, CourseEndpoints courses) {
        this.courses = courses;
        server.handle("base/wholeCourseVideo.do", request -> Response.page(request, coursesNewestFirst(request), 0));
        server.handle("base/hotCourseVideo.do", request -> {
            List<Map<String, Object>> rows = coursesNewestFirst(request);
            rows.sort(Comparator.comparingInt(row -> -((Number) row.get("praises")).intValue()));
            return Response.page(request, rows, 0);
        });
        server.handle("base/myAttentionVideo.do", request -> Response.page(request, followed(request), 0));
        server.handle("base/fabulousVideo.do", request -> count(request, "praises"));
        server.handle("base/queryCourseresource.do", request -> {
            Map<String, Object> course = courses.find(request.param("id"));
            return course == null ? Response.fail(4004, "课程不存在") : Response.ok(course);
        });
        server.handle("base/watchVideo.do", request -> count(request, "viewers"));
        server.handle("base/insertPicturecontent.do", this::insertPicture);
        server.handle("base/queryPicturecontentList.do", this::pictures);
    }

    /** Copies of the courses, newest first, with the caller's praise state. */
    private List<Map<String, Object>> coursesNewestFirst(Request request) {
        Set<Object> mine = praised.getOrDefault(request.token(), new HashSet<>());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> course : Response.newestFirst(courses.courses)) {
            Map<String, Object> row = new LinkedHashMap<>(course);
            row.put("praisesState", mine.contains(course.get("id")) ? 1 : 0);
            rows.add(row);
        }
        return rows;
    }

    private List<Map<String, Object>> followed(Request request) {
        Set<Object> mine = praised.getOrDefault(request.token(), new HashSet<>());
        Set<Object> posters = new HashSet<>();
        for (Map<String, Object> course : courses.courses) {
            if (mine.contains(course.get("id"))) {
                posters.add(course.get("username"));
            }
        }
        List<Map<String, Object>> rows = coursesNewestFirst(request);
        rows.removeIf(row -> !posters.contains(row.get("username")));
        return rows;
    }

    /** Adds one to the course's praises (remembering the caller's praise) or viewers. */
    private synchronized Response count(Request request, String field) {
        Map<String, Object> course = courses.find(request.param("id"));
        if (course == null) {
            return Response.fail(4004, "课程不存在");
        }
        course.put(field, ((Number) course.get(field)).intValue() + 1);
        if (field.equals("praises")) {
            praised.computeIfAbsent(request.token(), token -> ConcurrentHashMap.newKeySet()).add(course.get("id"));
            return Response.ok("点赞成功", null);
        }
        return Response.ok(null);
    }

    private synchronized Response insertPicture(Request request) {
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("id", pictures.size() + 1);
        for (String field : new String[]{"coursename", "coursecatelogy", "content", "url"}) {
            post.put(field, request.param(field));
        }
        post.put("token", request.token());
        post.put("username", courses.poster.apply(request.token()));
        post.put("opertime", AppServer.now());
        pictures.add(post);
        return Response.ok("发布成功", null);
    }

    private Response pictures(Request request) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> post : Response.newestFirst(pictures)) {
            if (!"1".equals(request.param("iscreate")) || post.get("token").equals(request.token())) {
                Map<String, Object> row = new LinkedHashMap<>(post);
                row.remove("token");
                rows.add(row);
            }
        }
        return Response.page(request, rows, 1);
    }
}
