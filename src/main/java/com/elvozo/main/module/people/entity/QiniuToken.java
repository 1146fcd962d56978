/*
 * Carries a single upload token string, which is read only through its getter.
 */
package com.elvozo.main.module.people.entity;

/**
 * 七牛上传凭证（base/getQNtoken.do 的 data）
 */
public class QiniuToken {

    private String token;

    public String getToken() {
        return token;
    }
}
