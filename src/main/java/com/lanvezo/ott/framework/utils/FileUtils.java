/*
 * File helpers: existence checks that treat a null path as absent, a buffered output stream that
 * creates missing parent directories first, and a close that ignores null and logs failures.
 */
package com.lanvezo.ott.framework.utils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class FileUtils {

    public static boolean fileExisted(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean dirExisted(String path) {
        return path != null && new File(path).isDirectory();
    }

    public static BufferedOutputStream getOutputStream(String path) throws FileNotFoundException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // If the directories cannot be made, the FileOutputStream below throws
            // FileNotFoundException.
            parent.mkdirs();
        }
        // Opening truncates any existing file at that path.
        return new BufferedOutputStream(new FileOutputStream(file));
    }

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            LogUtils.error("FileUtils", e);
        }
    }
}
