// Stands in for Umeng's MobclickAgent (com.umeng, an analytics service, not served): a plain
// stand-in; page visits are not recorded.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
