/*
 * Static helpers that write debug messages and error stack traces to Logcat, but only while
 * JDLogConfig.PRINT_LOG is true. The one-argument log and printError both use the tag "JDLog".
 */
package com.elvozo.main.tool.log;

import android.util.Log;

/**
 * 日志工具，仅在 JDLogConfig.PRINT_LOG 打开时输出。
 */
public class JDLog {

    private static final String TAG = "JDLog";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (JDLogConfig.PRINT_LOG) {
            Log.d(tag, msg);
        }
    }

    public static void printError(Throwable e) {
        if (JDLogConfig.PRINT_LOG) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
}
