// Stands in for the hedgehog RatingBar (com.hedgehog.ratingbar, not served by any registry): the
// members the app calls.
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of five stars showing a float score (partly filled stars for fractions). While clickable
 * (the default), tapping star n sets the score to n and reports it to the OnRatingChangeListener.
 */
public class RatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(float RatingCount);
    }

    private static final int STARS = 5;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STARS; i++) {
            final int score = i + 1;
            Star star = new Star(context);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClickable()) {
                        setStar(score);
                        if (onRatingChangeListener != null) {
                            onRatingChangeListener.onRatingChange(score);
                        }
                    }
                }
            });
            addView(star, new LayoutParams(size, size));
        }
        setClickable(true);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        onRatingChangeListener = listener;
    }

    public void setStar(float score) {
        for (int i = 0; i < getChildCount(); i++) {
            ((Star) getChildAt(i)).setFill(Math.max(0f, Math.min(1f, score - i)));
        }
    }

    /** A display-only bar lets taps on its stars through to the views around it. */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setClickable(clickable);
        }
    }

    /** One five-pointed star, filled from the left by the given fraction. */
    private static class Star extends View {
        private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private float fill;

        Star(Context context) {
            super(context);
            fillPaint.setColor(Color.rgb(255, 180, 0));
            linePaint.setColor(Color.rgb(255, 180, 0));
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        }

        void setFill(float fill) {
            this.fill = fill;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f, cy = getHeight() / 2f, outer = Math.min(cx, cy) * 0.9f;
            path.reset();
            for (int i = 0; i < 10; i++) {
                double angle = Math.PI / 5 * i - Math.PI / 2;
                float radius = i % 2 == 0 ? outer : outer * 0.4f;
                float x = cx + (float) (radius * Math.cos(angle)), y = cy + (float) (radius * Math.sin(angle));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            canvas.save();
            canvas.clipRect(0, 0, getWidth() * fill, getHeight());
            canvas.drawPath(path, fillPaint);
            canvas.restore();
            canvas.drawPath(path, linePaint);
        }
    }
}
