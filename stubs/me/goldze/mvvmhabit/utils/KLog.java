// Stands in for MVVMHabit's KLog (me.goldze.mvvmhabit, not served): tagged logging over
// android.util.Log that can be switched off with init(false).
package me.goldze.mvvmhabit.utils;

import android.util.Log;

public final class KLog {
    private static boolean sShowLog = true;

    private KLog() {
    }

    public static void init(boolean showLog) {
        sShowLog = showLog;
    }

    public static void d(String tag, String msg) {
        if (sShowLog) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sShowLog) {
            Log.e(tag, msg);
        }
    }
}
