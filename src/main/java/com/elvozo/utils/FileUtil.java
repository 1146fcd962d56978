package com.elvozo.utils;

import com.elvozo.main.tool.log.JDLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 文件与目录操作。
 */
public class FileUtil {

    public static void ensureDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static boolean isDirExist(String dir) {
        return new File(dir).isDirectory();
    }

    public static boolean isFileExist(String path) {
        return new File(path).isFile();
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    //删除目录及其中所有文件
    public static void deleteDir(String dir) {
        deleteDir(new File(dir));
    }

    private static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDir(file);
            }
        }
        dir.delete();
    }

    /**
     * 复制文件；目标已存在且 rewrite 为 false 时保留原目标
     */
    public static void copyfile(String src, String dst, boolean rewrite) {
        File dstFile = new File(dst);
        if (!new File(src).isFile() || (dstFile.exists() && !rewrite)) {
            return;
        }
        ensureDir(dstFile.getParent());
        try {
            copy(new FileInputStream(src), new FileOutputStream(dstFile));
        } catch (IOException e) {
            JDLog.printError(e);
        }
    }

    //复制流，完成后关闭两端
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * 目录下以 suffix 结尾的文件，按文件名排序
     */
    public static ArrayList<File> getAllFiles(String dir, String suffix) {
        ArrayList<File> result = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(suffix)) {
                    result.add(file);
                }
            }
        }
        return result;
    }
}
