/*
 * Global mutable switches for debug mode and test-host selection, both defaulting to true.
 */
package com.elvozo.main.tool.config;

public class DebugConfig {
	public static boolean DEBUG_ENABLE = true; //调试模式
    public static boolean TEST_HOST_ENABLE = true;  //测试地址环境
}
