// Stands in for MobSDK (com.mob, the base of the ShareSDK sharing service, not served): a plain
// stand-in that lets the app start; it connects to no service.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context) {
    }
}
