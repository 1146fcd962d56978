/*
 * Holds one page of messages as a list of rows, each with a title and an operation time string.
 * Nothing in the class assigns these fields; it only reads them through its getters.
 */
package com.elvozo.main.module.people.entity;

import java.util.List;

/**
 * 消息列表，一页
 */
public class MessageInfo {
    private List<Rows> rows;

    public List<Rows> getRows() {
        return rows;
    }

    public static class Rows {
        private String title;
        private String opertime;

        public String getTitle() {
            return title;
        }

        public String getOpertime() {
            return opertime;
        }
    }
}
