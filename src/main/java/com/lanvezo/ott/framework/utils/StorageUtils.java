package com.lanvezo.ott.framework.utils;

import android.os.Environment;

import java.io.File;

public class StorageUtils {

    /** The external storage root, or "" when none is mounted. */
    public static String getSDCardDirectory() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        File dir = Environment.getExternalStorageDirectory();
        return dir == null ? "" : dir.getAbsolutePath();
    }

    /** The root of the first mounted USB disk under /mnt/usb or /storage, or "" when there is none. */
    public static String getUsbDir() {
        String[] roots = {"/mnt/usb", "/mnt/media_rw", "/storage"};
        String sdcard = getSDCardDirectory();
        for (String root : roots) {
            File[] disks = new File(root).listFiles();
            if (disks == null) {
                continue;
            }
            for (File disk : disks) {
                String path = disk.getAbsolutePath();
                if (disk.isDirectory() && disk.canRead() && !path.equals(sdcard)
                        && !disk.getName().equals("emulated") && !disk.getName().equals("self")) {
                    return path;
                }
            }
        }
        return "";
    }
}
