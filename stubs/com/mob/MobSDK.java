// Stands in for MobSDK (com.mob, the base of the ShareSDK sharing service, not served): a plain
// stand-in that lets the app start; it connects to no service, and keeps the context for the
// ShareSDK stand-in's share sheet.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
