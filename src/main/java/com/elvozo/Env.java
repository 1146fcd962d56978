/*
 * Holds one process-wide Context in a static field; getContext returns null until setContext runs.
 */
package com.elvozo;

import android.content.Context;

/**
 * 全局 Context，由 MyApplication 启动时设定。
 */
public class Env {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
