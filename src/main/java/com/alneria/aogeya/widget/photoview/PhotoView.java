package com.alneria.aogeya.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A zoomable ImageView: pinch or double-tap to zoom, drag to move the zoomed image. The work is
 * done by a PhotoViewAttacher; the view makes its own, and a later one attached to it replaces it.
 */
public class PhotoView extends ImageView {
    private PhotoViewAttacher attacher;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new PhotoViewAttacher(this);
    }

    void setAttacher(PhotoViewAttacher attacher) {
        if (this.attacher != null) {
            removeOnLayoutChangeListener(this.attacher);
        }
        this.attacher = attacher;
    }

    /**
     * Image loaders set their placeholder and then the loaded image through here; each new
     * drawable is fitted to the view again.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }
}
