/*
 * A GridView that lays itself out at the height of all its rows and reports taps that land outside
 * any item. When a listener is set, touches where pointToPosition finds no item are tracked from
 * down to up. If the finger stayed within 10 pixels of the down point, the listener receives the
 * up event. Without a listener no tracking happens, and an enabled grid still passes every event
 * to GridView's own handling afterward.
 */
package com.alneria.aogeya.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 带空白冲突区域的GridView
 */
public class MyGridView extends GridView {

    /**
     * Set by a down on empty space and cleared on each blank up; together with isBlackMove it
     * decides whether that up counts as a tap.
     */
    private boolean isBlackDown = false; // 空白区域是否被按下
    private boolean isBlackMove = false; // 空白区域是否滑动
    /**
     * Coordinates of the blank down, used as the reference for the movement threshold and reset to
     * 0 on up.
     */
    private float mTouchX, mTouchY;
    private OnTouchBlankPositionListener mTouchBlankPosListener; // 接口类用于存储

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 自定义高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits the MeasureSpec size bits, whose
        // top two bits hold the mode; with AT_MOST the measured height covers every row instead of
        // the parent's limit.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * 空白区域触摸事件接口
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchBlankPosListener != null) { // 有注册touch事件监听器
            // A disabled grid consumes the event only if clickable, and skips both blank tracking
            // and super.
            if (!isEnabled()) {
                return isClickable() || isLongClickable();
            }
            int action = event.getActionMasked();
            float x = event.getX();
            float y = event.getY();
            // Gaps between cells and space below the last row map to INVALID_POSITION.
            boolean isBlackArea = pointToPosition((int) x, (int) y) == INVALID_POSITION;
            if (isBlackArea) { // 触摸了无内容区域
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mTouchX = x;
                        mTouchY = y;
                        isBlackDown = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Recomputed on every move, so drifting back within range clears it; e.g.
                        // a down at (100,50) and a move to (108,62) gives dy 12 > 10, which counts
                        // as a move.
                        isBlackMove = Math.abs(mTouchX - x) > 10 || Math.abs(mTouchY - y) > 10;
                        break;
                    case MotionEvent.ACTION_UP:
                        mTouchX = 0;
                        mTouchY = 0;
                        if (isBlackDown && !isBlackMove) {
                            mTouchBlankPosListener.onTouchBlank(event);
                        }
                        isBlackDown = false;
                        isBlackMove = false;
                        break;
                }
            }
        }
        // Always reached for an enabled grid, so item clicks and scrolling keep working alongside
        // the blank-tap check.
        return super.onTouchEvent(event);
    }

    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        this.mTouchBlankPosListener = listener;
    }

    public interface OnTouchBlankPositionListener {
        /**
         * 点击了无内容的空白区域
         *
         * @param event
         */
        void onTouchBlank(MotionEvent event);
    }
}
