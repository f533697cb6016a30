// Stands in for PictureSelector's com.luck.picture.lib.config.PictureMimeType (not served by any registry).
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final String PNG = ".png";

    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }
}
