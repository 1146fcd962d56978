/*
 * Holds one app-wide LoginInfo in a mutable static field, which is null until something assigns
 * it.
 */
package com.elvozo.main.module.people.util;

import com.elvozo.main.module.people.entity.LoginInfo;

/**
 * @describe 配置类 存放一些公用属性
 */

public class Configure {

    public static LoginInfo user;
}
