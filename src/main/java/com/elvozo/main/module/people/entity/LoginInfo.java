/*
 * Carries the signed-in user's data: a token, type, id, contact and profile fields, and counts of
 * beans, courses and fans. It is built in one constructor call and only read afterwards, since it
 * has no setters.
 */
package com.elvozo.main.module.people.entity;

/**
 * 登录返回的用户信息，字段与 PreferencesConst 的各项一一对应（都按字符串保存）
 */
public class LoginInfo {
    private String token;
    private String usertype;
    private String id;
    private String mobile;
    private String icon;
    private String username;
    private String unit;
    private String major;
    /**
     * Counts are kept as strings, so callers must parse them before any arithmetic.
     */
    private String beans;
    private String coursenum;
    private String fansnum;

    /**
     * Takes eleven strings in a fixed order. Swapping two arguments still compiles but stores each
     * value in the wrong field.
     */
    public LoginInfo(String token, String usertype, String id, String mobile, String icon, String username, String unit, String major, String beans, String coursenum, String fansnum) {
        this.token = token;
        this.usertype = usertype;
        this.id = id;
        this.mobile = mobile;
        this.icon = icon;
        this.username = username;
        this.unit = unit;
        this.major = major;
        this.beans = beans;
        this.coursenum = coursenum;
        this.fansnum = fansnum;
    }

    public String getToken() {
        return token;
    }

    public String getUsertype() {
        return usertype;
    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getIcon() {
        return icon;
    }

    public String getUsername() {
        return username;
    }

    public String getUnit() {
        return unit;
    }

    public String getMajor() {
        return major;
    }

    public String getBeans() {
        return beans;
    }

    public String getCoursenum() {
        return coursenum;
    }

    public String getFansnum() {
        return fansnum;
    }
}
