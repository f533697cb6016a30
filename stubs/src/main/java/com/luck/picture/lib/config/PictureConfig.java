// Stands in for PictureSelector's com.luck.picture.lib.config.PictureConfig (not served by any registry).
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
