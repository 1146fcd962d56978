/*
 * Carries the full detail of one backpack course, the payload type of
 * CoursesApiService.getUserCourseDetail, in 24 public fields set by an all-arguments constructor.
 * Implementing Serializable lets an instance travel in an Intent extra or a Bundle.
 */
package com.elvozo.main.module.people.ui.userCourses.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes that value, and copies serialized under the old shape then fail to
 * deserialize.
 */
public class UserCourseInfo implements Serializable {
    /**
     * Arguments must follow field order exactly. Most are int or String, so a swap between
     * same-typed neighbours goes undetected.
     */
    public UserCourseInfo(int id, String coursetype, String coursename, String coursecatelogy, int viewscope, String keywords, String icon, String videotime, String builddate, String organization, String opertime, String username, int viewers, String uuid, int praises, int feetype, String fee, String url, int level, int topflag, int commentnum, int type, String content, int formal) {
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
     * Stored as text, unlike the int fee of CoursesHttpResult.Rows.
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
