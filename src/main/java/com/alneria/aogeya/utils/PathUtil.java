/*
 * Resolves and caches the app's cache and data directory paths, preferring external app-specific
 * storage and falling back to internal storage. Each getter stores its first result in a static
 * field, so later calls return that path without consulting the Context again.
 */
package com.alneria.aogeya.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class PathUtil {

    /**
     * Null until the matching getter first returns; once set it is never cleared, so the
     * external-or-internal choice holds for the rest of the process.
     */
    private static String sDataDirPath = null;
    private static String sCacheDirPath = null;

    public static String getCacheDir() {
        if (!TextUtils.isEmpty(sCacheDirPath)) {
            return sCacheDirPath;
        }
        Context context = Env.getContext();
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null) {
            String dirPath = externalCacheDir.getAbsolutePath();
            FileUtil.ensureDir(dirPath);
            if (FileUtil.isDirExist(dirPath)) {
                sCacheDirPath = dirPath;
                return sCacheDirPath;
            }
        }
        // Reached when external storage gives null or the directory check fails; this path is
        // cached without an existence check.
        File internalCacheDir = context.getCacheDir();
        String dirPath = internalCacheDir.getAbsolutePath();
        FileUtil.ensureDir(dirPath);
        sCacheDirPath = dirPath;
        return sCacheDirPath;
    }
    public static String getDataDir() {
        if (!TextUtils.isEmpty(sDataDirPath)) {
            return sDataDirPath;
        }
        Context context = Env.getContext();
        File externalFilesDir = context.getExternalFilesDir("files");
        if (externalFilesDir != null) {
            String dirPath = externalFilesDir.getAbsolutePath();
            FileUtil.ensureDir(dirPath);
            if (FileUtil.isDirExist(dirPath)) {
                sDataDirPath = dirPath;
                return dirPath;
            }
        }
        File internalFilesDir = context.getFilesDir();
        String dirPath = internalFilesDir.getAbsolutePath();
        FileUtil.ensureDir(dirPath);
        sDataDirPath = dirPath;
        return dirPath;
    }

}
