/*
 * Copies the LOG_DEBUG boolean from the application's manifest meta-data into both the debug
 * switch and the log printing switch. Any failure is logged and leaves the earlier values in
 * place. Callers can also set the test-host switch directly.
 */
package com.elvozo.main.tool.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.elvozo.main.tool.log.JDLog;
import com.elvozo.main.tool.log.JDLogConfig;

public class InitConfig {
    public static void init(Context context){
        try {
            String pkgName = context.getPackageName();
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            // getBoolean returns false when the key is absent, so leaving the key out turns both
            // switches off.
            DebugConfig.DEBUG_ENABLE = applicationInfo.metaData.getBoolean("LOG_DEBUG");
            JDLogConfig.PRINT_LOG = applicationInfo.metaData.getBoolean("LOG_DEBUG");
        }catch (Exception e){
            JDLog.printError(e);
        }
    }

    public static void setTestHostEnable(boolean enable){
        DebugConfig.TEST_HOST_ENABLE = enable;
    }
}
