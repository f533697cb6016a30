package com.alneria.aogeya.utils;

import java.io.File;

/**
 * Directory helpers for absolute paths (FileUtils works relative to the external storage root).
 */
public class FileUtil {

    public static void ensureDir(String path) {
        new File(path).mkdirs();
    }

    public static boolean isDirExist(String path) {
        return new File(path).isDirectory();
    }
}
