/*
 * Holds one page of a course list reply. It carries paging counters, error and login flags, and
 * the course rows in a list of the nested Rows type.
 */
package com.elvozo.main.module.people.ui.userCourses.api;

import java.util.List;

/**
 * 课程列表数据
 */

public class CoursesHttpResult{

    /**
     * count, indexNo and pageCount are plain ints with no checks here, so a missing JSON value
     * leaves them at 0.
     */
    public int count;
    public int indexNo;
    public boolean hasError;
    public int pageCount;
    /**
     * Typed as Object, so a reader must check its runtime type before using it.
     */
    public Object error;
    public boolean hasLogin;
    /**
     * Null until assigned, because there is no initializer, so iterating it needs a null check.
     */
    public List<Rows> rows;

    public static class Rows {
        /**
         * Takes 15 arguments in field order, with several neighbouring ints. A swapped pair such
         * as viewers and praises compiles but stores the wrong counts.
         */
        public Rows(int id, String coursename, int viewscope, String icon, String videotime, String opertime, int viewers, int praises, int feetype, int fee, int level, int topflag, int type, String url, String content) {
            this.id = id;
            this.coursename = coursename;
            this.viewscope = viewscope;
            this.icon = icon;
            this.videotime = videotime;
            this.opertime = opertime;
            this.viewers = viewers;
            this.praises = praises;
            this.feetype = feetype;
            this.fee = fee;
            this.level = level;
            this.topflag = topflag;
            this.type = type;
            this.url = url;
            this.content = content;
        }

        public int id;
        public String coursename;
        public int viewscope;
        public String icon;
        public String videotime;
        public String opertime;
        public int viewers;
        public int praises;
        public int feetype;
        /**
         * An int here, while the detail types CourseDetailHttpResult.Data and UserCourseInfo keep
         * fee as a String.
         */
        public int fee;
        public int level;
        public int topflag;
        public int type;
        public String url;
        public String content;
    }
}
