// Stands in for PictureSelector's com.luck.picture.lib.entity.LocalMedia (not served by any registry): one picked file.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
