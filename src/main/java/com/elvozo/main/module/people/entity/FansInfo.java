/*
 * Holds one page of fans, each with an icon, a user name and a time, all kept as strings.
 */
package com.elvozo.main.module.people.entity;

import java.util.List;

/**
 * 粉丝列表，一页
 */
public class FansInfo {
    /**
     * No initializer, so getRows returns null until it is set.
     */
    private List<Rows> rows;

    public List<Rows> getRows() {
        return rows;
    }

    public static class Rows {
        private String usericon;
        private String username;
        private String opertime;

        public String getUsericon() {
            return usericon;
        }

        public String getUsername() {
            return username;
        }

        public String getOpertime() {
            return opertime;
        }
    }
}
