/*
 * Holds a picture-list response: a string code, and data whose rows each describe one post with
 * its category, name, time, content, author and image urls.
 */
package com.elvozo.main.module.people;

import java.util.List;

/**
 * 图文列表的返回数据（code 以字符串比较）
 */
public class PictureBean {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * No initializer, so it stays null unless assigned, and callers get null rather than an
         * empty list.
         */
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        /**
         * 一条图文：url 为逗号分隔的图片地址
         */
        public static class RowsBean {
            /**
             * Every row field is a string, including the time, so nothing is parsed here.
             */
            private String coursecatelogy;
            private String coursename;
            private String opertime;
            private String content;
            private String username;
            private String url;

            public String getCoursecatelogy() {
                return coursecatelogy;
            }

            public String getCoursename() {
                return coursename;
            }

            public String getOpertime() {
                return opertime;
            }

            public String getContent() {
                return content;
            }

            public String getUsername() {
                return username;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
