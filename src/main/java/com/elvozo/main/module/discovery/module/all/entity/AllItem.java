/*
 * Holds one page of course videos, the type that getWholeCourseVideo wraps in its response. The
 * page carries paging numbers, the row list, and error and login flags, all set once through the
 * constructor and only read afterwards. Each Rows entry describes one course video with its
 * author, counters and state values. Unlike the outer class, a Rows entry can be changed field by
 * field through setters.
 */
package com.elvozo.main.module.discovery.module.all.entity;

import java.util.List;

public class AllItem {
    public int getIndexNo() {
        return indexNo;
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it affect this item; it
     * is null if the constructor got null.
     */
    public List<Rows> getRows() {
        return rows;
    }

    public int getCount() {
        return count;
    }

    public boolean isHasError() {
        return hasError;
    }

    public boolean isHasLogin() {
        return hasLogin;
    }

    /**
     * Typed as Object, so callers must check the runtime type before using it.
     */
    public Object getError() {
        return error;
    }

    /**
     * indexNo and pageCount are stored as given, with no check that one falls within the other.
     */
    private int indexNo;
    private int pageCount;
    private List<Rows> rows;
    private int count;
    /**
     * hasError and hasLogin are independent flags; nothing here ties hasError to error being
     * non-null.
     */
    private boolean hasError;
    private boolean hasLogin;
    private Object error;

    /**
     * Assigns each argument directly, with no validation or copying, so the rows list is shared
     * with the caller.
     */
    public AllItem(int indexNo, int pageCount, List<Rows> rows, int count, boolean hasError, boolean hasLogin, Object error) {
        this.indexNo = indexNo;
        this.pageCount = pageCount;
        this.rows = rows;
        this.count = count;
        this.hasError = hasError;
        this.hasLogin = hasLogin;
        this.error = error;
    }

    /**
     * A static nested class, so a Rows can be built without an AllItem; its 23 fields start at
     * Java's defaults of 0 and null until set.
     */
    public static class Rows {
        private int id;
        /**
         * url, icon and usericon are held as plain strings; nothing here checks their form.
         */
        private String coursetype;
        private String coursename;
        private String coursecatelogy;
        private String keywords;
        private String icon;
        /**
         * builddate and opertime are kept as raw strings and are never parsed here.
         */
        private String builddate;
        private String organization;
        private String opertime;
        private int userid;
        private String username;
        /**
         * viewers, praises and commentnum are plain ints; nothing here keeps them non-negative or
         * updates them together.
         */
        private int viewers;
        private int praises;
        /**
         * feetype is numeric while fee is kept as text, so any amount passes through without
         * parsing.
         */
        private int feetype;
        private String fee;
        private String url;
        private int level;
        private int commentnum;
        /**
         * praisesState and attentionState are raw ints; this class gives their values no meaning.
         */
        private int praisesState;
        private int attentionState;
        private int type;
        private String content;
        private String usericon;

        /**
         * Each setter overwrites one field with no check, so a row can be edited in place after it
         * is built.
         */
        public void setId(int id) {
            this.id = id;
        }

        public void setCoursetype(String coursetype) {
            this.coursetype = coursetype;
        }

        public void setCoursename(String coursename) {
            this.coursename = coursename;
        }

        public void setCoursecatelogy(String coursecatelogy) {
            this.coursecatelogy = coursecatelogy;
        }

        public void setKeywords(String keywords) {
            this.keywords = keywords;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setBuilddate(String builddate) {
            this.builddate = builddate;
        }

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setOpertime(String opertime) {
            this.opertime = opertime;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setViewers(int viewers) {
            this.viewers = viewers;
        }

        public void setPraises(int praises) {
            this.praises = praises;
        }

        public void setFeetype(int feetype) {
            this.feetype = feetype;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setCommentnum(int commentnum) {
            this.commentnum = commentnum;
        }

        public void setPraisesState(int praisesState) {
            this.praisesState = praisesState;
        }

        public void setAttentionState(int attentionState) {
            this.attentionState = attentionState;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setUsericon(String usericon) {
            this.usericon = usericon;
        }

        /**
         * Takes all 23 values in field order; the 10 ids, counts, levels and states are ints and
         * the other 13 are strings.
         */
        public Rows(int id, String coursetype, String coursename, String coursecatelogy, String keywords, String icon, String builddate, String organization, String opertime, int userid, String username, int viewers, int praises, int feetype, String fee, String url, int level, int commentnum, int praisesState, int attentionState, int type, String content, String usericon) {
            this.id = id;
            this.coursetype = coursetype;
            this.coursename = coursename;
            this.coursecatelogy = coursecatelogy;
            this.keywords = keywords;
            this.icon = icon;
            this.builddate = builddate;
            this.organization = organization;
            this.opertime = opertime;
            this.userid = userid;
            this.username = username;
            this.viewers = viewers;
            this.praises = praises;
            this.feetype = feetype;
            this.fee = fee;
            this.url = url;
            this.level = level;
            this.commentnum = commentnum;
            this.praisesState = praisesState;
            this.attentionState = attentionState;
            this.type = type;
            this.content = content;
            this.usericon = usericon;
        }


        /**
         * Getters return the fields as stored, so a null string passed in comes back as null.
         */
        public int getId() {
            return id;
        }

        public String getCoursetype() {
            return coursetype;
        }

        public String getCoursename() {
            return coursename;
        }

        public String getCoursecatelogy() {
            return coursecatelogy;
        }

        public String getKeywords() {
            return keywords;
        }

        public String getIcon() {
            return icon;
        }

        public String getBuilddate() {
            return builddate;
        }

        public String getOrganization() {
            return organization;
        }

        public String getOpertime() {
            return opertime;
        }

        public int getUserid() {
            return userid;
        }

        public String getUsername() {
            return username;
        }

        public int getViewers() {
            return viewers;
        }

        public int getPraises() {
            return praises;
        }

        public int getFeetype() {
            return feetype;
        }

        public String getFee() {
            return fee;
        }

        public String getUrl() {
            return url;
        }

        public int getLevel() {
            return level;
        }

        public int getCommentnum() {
            return commentnum;
        }

        public int getPraisesState() {
            return praisesState;
        }

        public int getAttentionState() {
            return attentionState;
        }

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getUsericon() {
            return usericon;
        }
    }
}
