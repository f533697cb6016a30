/*
 * Creates a directory path under the external storage root. Returns true if it already exists or
 * mkdirs succeeds, false otherwise.
 */
package com.alneria.aogeya.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {
    public static boolean mkdirsfile(String filePath ){ //在sd卡上创建文件夹
        boolean ret = false;
        String sdCardDir= Environment.getExternalStorageDirectory()+"/"+filePath+"/";
        File file = new File(sdCardDir);
        if(!file.exists()){
            ret = file.mkdirs();

        }else {
            ret = true;
        }
        return ret;

    }
}
