/*
 * Models the course-detail reply as one nested Data object whose public fields match
 * UserCourseInfo's field for field, except that this class is not Serializable. Data is filled
 * either by direct field assignment or through its all-arguments constructor, which copies each
 * parameter into the field of the same name.
 */
package com.elvozo.main.module.people.ui.userCourses.api;

public class CourseDetailHttpResult{

    /**
     * Has no initializer, so it stays null until a deserializer or a caller assigns it.
     */
    public Data data;

    public static class Data {
        /**
         * Takes 24 parameters in field order, and most of them share the types int or String.
         * Swapping two neighbouring arguments still compiles and silently puts values in the wrong
         * fields.
         */
        public Data(int id, String coursetype, String coursename, String coursecatelogy, int viewscope, String keywords, String icon, String videotime, String builddate, String organization, String opertime, String username, int viewers, String uuid, int praises, int feetype, String fee, String url, int level, int topflag, int commentnum, int type, String content, int formal) {
            this.id = id;
            this.coursetype = coursetype;
            this.coursename = coursename;
            this.coursecatelogy = coursecatelogy;
            this.viewscope = viewscope;
            this.keywords = keywords;
            this.icon = icon;
            this.videotime = videotime;
            this.builddate = builddate;
            this.organization = organization;
            this.opertime = opertime;
            this.username = username;
            this.viewers = viewers;
            this.uuid = uuid;
            this.praises = praises;
            this.feetype = feetype;
            this.fee = fee;
            this.url = url;
            this.level = level;
            this.topflag = topflag;
            this.commentnum = commentnum;
            this.type = type;
            this.content = content;
            this.formal = formal;
        }

        public int id;
        public String coursetype;
        public String coursename;
        public String coursecatelogy;
        public int viewscope;
        public String keywords;
        public String icon;
        public String videotime;
        public String builddate;
        public String organization;
        public String opertime;
        public String username;
        public int viewers;
        public String uuid;
        public int praises;
        public int feetype;
        /**
         * Kept as a String here, while the list row in CoursesHttpResult types fee as int.
         */
        public String fee;
        public String url;
        public int level;
        public int topflag;
        public int commentnum;
        public int type;
        public String content;
        public int formal;
    }
}
