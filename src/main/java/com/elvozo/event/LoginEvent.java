/*
 * Carries no data; an instance signals the login event by its type alone.
 */
package com.elvozo.event;

/**
 * 登录事件
 */
public class LoginEvent {
    public LoginEvent() {
    }
}
