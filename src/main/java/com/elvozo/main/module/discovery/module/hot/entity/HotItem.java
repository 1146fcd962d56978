/*
 * Immutable model of one page of hot-item results: paging fields, a list of Rows, and status flags
 * with an error object. All are set once through the constructor and read back through getters.
 * Rows holds one entry's fields the same way, each named after a key in the sample JSON in the
 * class comment. Nothing here validates or converts the values; a getter returns exactly what the
 * constructor received, including null.
 */
package com.elvozo.main.module.discovery.module.hot.entity;

import java.util.List;

/*==============================
* *类描述：热点的实体类
================================*/
public class HotItem {

    /**
     * indexNo : 0
     * pageCount : 0
     * rows : [{"id":0,"coursetype":"string","coursename":"string","coursecatelogy":"string","keywords":"string","icon":"string","builddate":"string","organization":"string","opertime":"string","userid":0,"username":"string","viewers":0,"praises":0,"feetype":0,"fee":"string","url":"string","level":0,"commentnum":0,"praisesState":0,"attentionState":0,"type":0,"content":"string","usericon":"string"}]
     * count : 0
     * hasError : true
     * hasLogin : true
     * error : null
     */

    private final int indexNo;
    /**
     * Every field is final, so none can be reassigned after construction; a different page needs a
     * new instance.
     */
    private final int pageCount;
    /**
     * Only the reference is final; the list passed in is kept and returned as is, so changes made
     * through it show in this item.
     */
    private final List<HotItem.Rows> rows;
    private final int count;
    private final boolean hasError;
    private final boolean hasLogin;

    /**
     * Arguments follow the field order of the sample JSON, with error last. The int and boolean
     * parameters share types, so swapping count and pageCount, or hasError and hasLogin, would
     * still compile.
     */
    public HotItem(int indexNo, int pageCount, List<HotItem.Rows> rows, int count, boolean hasError, boolean hasLogin, Object error) {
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
     * Returns null when the constructor got null, so callers iterating rows should check first.
     */
    public List<HotItem.Rows> getRows() {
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
     * Returned as a plain Object; the sample JSON shows it only as null, so callers cannot rely on
     * any type without checking.
     */
    public Object getError() {
        return error;
    }

    /**
     * Declared after the getters but still assigned in the constructor, as a final field must be.
     */
    private final Object error;

    /**
     * Static nested class, so a Rows can be built without an enclosing HotItem.
     */
    public static class Rows {
        /**
         * id : 0
         * coursetype : string
         * coursename : string
         * coursecatelogy : string
         * keywords : string
         * icon : string
         * builddate : string
         * organization : string
         * opertime : string
         * userid : 0
         * username : string
         * viewers : 0
         * praises : 0
         * feetype : 0
         * fee : string
         * url : string
         * level : 0
         * commentnum : 0
         * praisesState : 0
         * attentionState : 0
         * type : 0
         * content : string
         * usericon : string
         */

        private final int id;
        private final String coursetype;
        private final String coursename;
        private final String coursecatelogy;
        private final String keywords;
        private final String icon;
        /**
         * builddate and opertime are plain Strings; no parsing to a date type happens here.
         */
        private final String builddate;
        private final String organization;
        private final String opertime;
        private final int userid;
        private final String username;
        private final int viewers;
        private final int praises;
        private final int feetype;
        /**
         * fee is kept as a String while feetype is an int, matching the sample where fee is a
         * string value.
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
         * Twenty-three positional arguments in sample-JSON order. Many neighbours are Strings or
         * ints, so a shifted argument, such as icon and builddate swapped, compiles and silently
         * stores wrong values.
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
         * praisesState and attentionState are returned as raw ints with no named values defined
         * here.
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

        public String getUsericon() {
            return usericon;
        }
    }
}
