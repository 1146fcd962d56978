/*
 * Holds the log printing switch and returns the log directory under the cache directory, ensuring
 * it exists on every call.
 */
package com.elvozo.main.tool.log;

import com.elvozo.utils.FileUtil;
import com.elvozo.utils.PathUtil;

public class JDLogConfig {

    private static final String LOG_DIR = PathUtil.getCacheDir() + "/log";

    public static boolean PRINT_LOG = true;

    public static String getLogDir() {
        String dirPath = LOG_DIR;
        FileUtil.ensureDir(dirPath);
        return dirPath;
    }
}
