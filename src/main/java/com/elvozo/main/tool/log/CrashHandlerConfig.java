/*
 * Holds the crash logging switch and returns the crash log directory under the cache directory,
 * creating it if needed on each request.
 */
package com.elvozo.main.tool.log;

import com.elvozo.utils.FileUtil;
import com.elvozo.utils.PathUtil;

public class CrashHandlerConfig {
    public static final boolean CRASH_LOG = true;  //开启崩溃log

    private static final String CRASH_LOG_DIR = PathUtil.getCacheDir() + "/crash";

    public static String getCrashLogDir() {
        String dirPath = CRASH_LOG_DIR;
        FileUtil.ensureDir(dirPath);
        return dirPath;
    }
}
