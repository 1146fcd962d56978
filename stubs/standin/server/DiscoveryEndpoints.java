package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the app server's discovery and picture-post endpoints, over the courses that
 * base/insertCourseresource.do stores (CourseEndpoints):
 * - the lists base/wholeCourseVideo.do (newest first), base/hotCourseVideo.do (most praises first)
 *   and base/myAttentionVideo.do, paged by indexNO from 0. The app has no follow action, so a user
 *   follows the posters of the courses they liked; without a login the follow list is empty;
 * - base/fabulousVideo.do?id= counts a praise, base/queryCourseresource.do gives one course,
 *   base/watchVideo.do counts a view;
 * - base/insertPicturecontent.do stores a picture post (the poster from the login token, a time),
 *   base/queryPicturecontentList.do pages them newest first by indexNO from 1; iscreate=1 gives
 *   only the caller's own posts.
 */
public class DiscoveryEndpoints {

    public static final int PAGE_SIZE = 10;

    /** The picture posts, newest last. */
    public final List<Map<String, Object>> pictures = new CopyOnWriteArrayList<>();
    /** Course ids each login token praised. */
    private final Map<String, Set<Object>> praised = new ConcurrentHashMap<>();
    private final CourseEndpoints courses;

    DiscoveryEndpoints(AppServer server, CourseEndpoints courses) {
        this.courses = courses;
        server.handle("base/wholeCourseVideo.do", request -> page(request, coursesNewestFirst(request), 0));
        server.handle("base/hotCourseVideo.do", request -> {
            List<Map<String, Object>> rows = coursesNewestFirst(request);
            rows.sort(Comparator.comparingInt(row -> -((Number) row.get("praises")).intValue()));
            return page(request, rows, 0);
        });
        server.handle("base/myAttentionVideo.do", request -> page(request, followed(request), 0));
        server.handle("base/fabulousVideo.do", this::praise);
        server.handle("base/queryCourseresource.do", request -> {
            Map<String, Object> course = course(request);
            return course == null ? Response.fail(4004, "课程不存在") : Response.ok(course);
        });
        server.handle("base/watchVideo.do", this::watch);
        server.handle("base/insertPicturecontent.do", this::insertPicture);
        server.handle("base/queryPicturecontentList.do", this::pictures);
    }

    private Map<String, Object> course(Request request) {
        for (Map<String, Object> course : courses.courses) {
            if (String.valueOf(course.get("id")).equals(request.param("id"))) {
                return course;
            }
        }
        return null;
    }

    private static String token(Request request) {
        String token = request.header("Authorization");
        return token == null ? "" : token;
    }

    /** Copies of the courses, newest first, with the caller's praise state. */
    private List<Map<String, Object>> coursesNewestFirst(Request request) {
        Set<Object> mine = praised.getOrDefault(token(request), new HashSet<>());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> course : courses.courses) {
            Map<String, Object> row = new LinkedHashMap<>(course);
            row.put("praisesState", mine.contains(course.get("id")) ? 1 : 0);
            rows.add(0, row);
        }
        return rows;
    }

    private List<Map<String, Object>> followed(Request request) {
        Set<Object> mine = praised.getOrDefault(token(request), new HashSet<>());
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

    private static Response page(Request request, List<Map<String, Object>> rows, int firstPage) {
        int index = Integer.parseInt(request.param("indexNO"));
        int from = Math.min((index - firstPage) * PAGE_SIZE, rows.size());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("indexNo", index);
        data.put("pageCount", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        data.put("rows", rows.subList(Math.max(from, 0), Math.min(Math.max(from, 0) + PAGE_SIZE, rows.size())));
        data.put("count", rows.size());
        data.put("hasError", false);
        data.put("hasLogin", !token(request).isEmpty());
        return Response.ok(data);
    }

    private synchronized Response praise(Request request) {
        Map<String, Object> course = course(request);
        if (course == null) {
            return Response.fail(4004, "课程不存在");
        }
        course.put("praises", ((Number) course.get("praises")).intValue() + 1);
        praised.computeIfAbsent(token(request), token -> ConcurrentHashMap.newKeySet()).add(course.get("id"));
        return Response.ok("点赞成功", null);
    }

    private synchronized Response watch(Request request) {
        Map<String, Object> course = course(request);
        if (course == null) {
            return Response.fail(4004, "课程不存在");
        }
        course.put("viewers", ((Number) course.get("viewers")).intValue() + 1);
        return Response.ok(null);
    }

    private synchronized Response insertPicture(Request request) {
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("id", pictures.size() + 1);
        for (String field : new String[]{"coursename", "coursecatelogy", "content", "url"}) {
            post.put(field, request.param(field));
        }
        post.put("token", token(request));
        post.put("username", token(request).isEmpty() ? "" : courses.poster.apply(token(request)));
        post.put("opertime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        pictures.add(post);
        return Response.ok("发布成功", null);
    }

    private Response pictures(Request request) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> post : pictures) {
            if (!"1".equals(request.param("iscreate")) || post.get("token").equals(token(request))) {
                Map<String, Object> row = new LinkedHashMap<>(post);
                row.remove("token");
                rows.add(0, row);
            }
        }
        return page(request, rows, 1);
    }
}
