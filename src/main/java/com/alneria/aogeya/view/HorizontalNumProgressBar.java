/*
 * Draws a thin progress line with its percentage text sitting right after the filled part.
 * setProgress clamps the value and asks for a redraw, onMeasure makes the view as tall as one line
 * of text plus padding, and onDraw splits the width into a red filled bar, the text with one gap
 * on each side, and a grey remainder.
 */
package com.alneria.aogeya.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.alneria.aogeya.R;
import com.alneria.aogeya.utils.LHUtil;

/**
 * A horizontal bar with its percentage drawn at the end of the filled part, e.g. "66%".
 */
public class HorizontalNumProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int barHeight;
    private final int gap;
    private int progress;

    public HorizontalNumProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = LHUtil.dp2px(context, 2);
        gap = LHUtil.dp2px(context, 4);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped rather than rejected, so 150 draws as 100% and -5 as 0%.
        this.progress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is one text line plus vertical padding; the 2dp bar height is only used when
        // the text would be shorter.
        int height = (int) (paint.descent() - paint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.max(height, barHeight), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = paint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        // Worked example: with 300px of content, 30px of text and an 8px gap, 50% gives
        // (300-30-16)*0.5 = 127, so the bar ends at left+127, the text starts 8px later and the
        // grey part starts at left+173. At 0% reachedEnd equals left, so no red bar is drawn.
        float cy = getHeight() / 2f;
        // The bar leaves room for the text, which follows the filled part.
        float reachedEnd = left + (right - left - textWidth - gap * 2) * progress / 100f;
        // The colour is set on every draw because the same paint is left grey after the remainder
        // is painted.
        paint.setColor(getResources().getColor(R.color.red_ff4a57));
        if (reachedEnd > left) {
            canvas.drawRect(left, cy - barHeight / 2f, reachedEnd, cy + barHeight / 2f, paint);
        }
        // Subtracting half of (descent + ascent) centres the text vertically, because ascent is
        // negative.
        canvas.drawText(text, reachedEnd + gap, cy - (paint.descent() + paint.ascent()) / 2, paint);
        float unreachedStart = reachedEnd + textWidth + gap * 2;
        // At 100% unreachedStart lands exactly on right, so no grey part is drawn.
        if (unreachedStart < right) {
            paint.setColor(0xFFE5E5E5);
            canvas.drawRect(unreachedStart, cy - barHeight / 2f, right, cy + barHeight / 2f, paint);
        }
    }
}
