/*
 * Holds one page of bean records, each with an integer bean amount, a description and a time
 * string.
 */
package com.elvozo.main.module.people.entity;

import java.util.List;

/**
 * 学豆记录，一页
 */
public class BeanInfo {
    /**
     * No initializer, so getRows returns null until it is set.
     */
    private List<Rows> rows;

    public List<Rows> getRows() {
        return rows;
    }

    public static class Rows {
        private int bean;
        private String content;
        private String opertime;

        public int getBean() {
            return bean;
        }

        public String getContent() {
            return content;
        }

        public String getOpertime() {
            return opertime;
        }
    }
}
