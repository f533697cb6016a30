// Stands in for umeng's com.umeng.socialize.media.UMImage (not served by any registry): a share thumbnail.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    @Override
    public String toString() {
        return "UMImage{res=" + resId + "}";
    }
}
