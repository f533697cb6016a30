package com.alneria.aogeya.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagesUtil {

    /**
     * Writes the bitmap as a JPEG of the given quality into the cache directory and returns the
     * file, which AQuery uploads as a multipart part named after the file.
     */
    public static File compressImage(Bitmap bitmap, int quality) throws IOException {
        File file = File.createTempFile("img", ".jpg", new File(PathUtil.getCacheDir()));
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
        return file;
    }
}
