/*
 * A rounded red TextView showing a count. setTargetView places it over another view, and
 * setBadgeCount sets its text and visibility.
 */
package com.alneria.aogeya.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alneria.aogeya.utils.LHUtil;

/**
 * A red count badge in the top right corner of a target view; hidden while the count is 0.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        // END|TOP gravity places it in the top-end corner once it sits in a FrameLayout. These
        // FrameLayout params are also what setBadgeMargin casts to later.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int padding = LHUtil.dp2px(context, 4);
        setPadding(padding, 0, padding, 0);
        // With a minimum width of 16dp and a corner radius of 8dp, a single digit draws as a
        // circle and longer counts as a pill.
        setMinWidth(LHUtil.dp2px(context, 16));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(LHUtil.dp2px(context, 8));
        setBackground(background);
        setVisibility(GONE);
    }

    /**
     * Puts the badge over the target: into its FrameLayout parent, or else into a new
     * FrameLayout that takes the target's place and layout params in its parent.
     */
    public void setTargetView(View target) {
        // Detaching from any previous parent first lets the badge be moved to another target.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // A target without a parent matches neither branch, and the badge stays detached.
        if (target.getParent() instanceof FrameLayout) {
            ((FrameLayout) target.getParent()).addView(this);
        } else if (target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            // The target's index and params are read before it is removed, so the new container
            // takes the target's exact slot and size.
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            target.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(target);
            container.addView(this);
            parent.addView(container, index, params);
        }
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
        // Negative counts are hidden too, though their text is still set.
        setVisibility(count > 0 ? VISIBLE : GONE);
    }

    /**
     * Margins in dp from the target's edges.
     */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        // The cast holds while the params set in the constructor are kept. With top-end gravity,
        // only the top margin and the end-side margin move the badge.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins(LHUtil.dp2px(getContext(), left), LHUtil.dp2px(getContext(), top),
                LHUtil.dp2px(getContext(), right), LHUtil.dp2px(getContext(), bottom));
        setLayoutParams(params);
    }
}
