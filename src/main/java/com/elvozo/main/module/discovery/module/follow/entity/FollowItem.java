/*
 * Holds one immutable page of followed-feed results. It carries the paging values indexNo,
 * pageCount and count, the hasError and hasLogin flags, an untyped error, and a list of Rows
 * entries. Each Rows is one course or video record with 23 fields. Every field is final and set
 * only through a constructor, so changing any value means building a new instance. Getters return
 * the stored values as given, and the rows list is returned as the same reference that was passed
 * in, not a copy.
 */
package com.elvozo.main.module.discovery.module.follow.entity;

import java.util.List;

public class FollowItem {
    private final int indexNo;
    private final int pageCount;
    private final List<Rows> rows;
    private final int count;
    private final boolean hasError;
    private final boolean hasLogin;
    private final Object error;

    /**
     * The arguments must follow the field order exactly; two int parameters and two boolean
     * parameters sit side by side, so swapping them still compiles.
     */
    public FollowItem(int indexNo, int pageCount, List<Rows> rows, int count, boolean hasError, boolean hasLogin, Object error) {
        this.indexNo = indexNo;
        this.pageCount = pageCount;
        this.rows = rows;
        this.count = count;
        this.hasError = hasError;
        this.hasLogin = hasLogin;
        this.error = error;
    }

    public int getIndexNo() {
        return indexNo;
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Returns the list that was passed to the constructor, which may be null; changes a caller
     * makes to it are visible through this object.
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
     * The error is typed as Object, so a caller has to check its runtime type before using it as
     * anything more specific.
     */
    public Object getError() {
        return error;
    }

    /**
     * One entry of the page; all 23 fields are final and have no setters.
     */
    public static class Rows {
        private final int id;
        private final String coursetype;
        private final String coursename;
        private final String coursecatelogy;
        private final String keywords;
        private final String icon;
        private final String builddate;
        private final String organization;
        private final String opertime;
        private final int userid;
        private final String username;
        private final int viewers;
        private final int praises;
        private final int feetype;
        /**
         * fee is kept as a String, while feetype is an int, so the two are read and compared
         * differently.
         */
        private final String fee;
        private final String url;
        private final int level;
        private final int commentnum;
        private final int praisesState;
        private final int attentionState;
        private final int type;
        private final String content;
        private final String usericon;

        /**
         * Takes all 23 values in field order, with long runs of String and int parameters, so two
         * same-typed arguments passed in the wrong order compile without error.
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
         * id is a plain int, so an entry built without a real id still carries a value rather than
         * null.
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

        /**
         * praisesState and attentionState are plain ints, and this class defines no named values
         * for them.
         */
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

        /**
         * usericon is stored separately from icon, so each has its own getter.
         */
        public String getUsericon() {
            return usericon;
        }
    }
}
