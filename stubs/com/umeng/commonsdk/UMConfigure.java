// Stands in for Umeng's UMConfigure (com.umeng, an analytics service, not served): a plain
// stand-in that lets the app start; nothing is sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
