/*
 * An ImageView that flips between a normal and a checked drawable on each completed tap and
 * reports the new state to an optional listener. The constructor reads both drawable resource ids
 * from XML attributes, loads them and shows the normal one. onSizeChanged stores the view's
 * bounds, which onTouchEvent uses to drop a tap once the finger leaves the view; on release,
 * switchImage swaps the image and flips the state. setCheaked changes the state without calling
 * the listener.
 */
package com.alneria.aogeya.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.alneria.aogeya.R;

public class ToggleImageView extends ImageView {
	/**
	 * Checked state; only switchImage and setCheaked change it.
	 */
	private boolean isCheaked = false;
	/**
	 * Bounds in parent coordinates, set by onSizeChanged and read by the move check in
	 * onTouchEvent.
	 */
	private Rect rect;
	private onCheckedListener listener;
	/**
	 * True from ACTION_DOWN until the finger moves outside rect; a release counts only while it is
	 * true.
	 */
	private boolean isClick = false;

	private Drawable normalDrawable;
	private Drawable checkedDrawable;

	private int checked;
	private int normal;

	public ToggleImageView(Context context) {
		this(context, null);
	}

	public ToggleImageView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ToggleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ToggleImageView);
		// Both ids fall back to the same R.color.violet resource, so without these attributes both
		// states show the same image.
		checked = typedArray.getResourceId(R.styleable.ToggleImageView_toggle_checked, R.color.violet);
		normal = typedArray.getResourceId(R.styleable.ToggleImageView_toggle_normal, R.color.violet);
		initResouce();
	}

	/**
	 * 初始化资源
	 */
	private void initResouce() {
		normalDrawable = getResources().getDrawable(normal);
		checkedDrawable = getResources().getDrawable(checked);
		if (normalDrawable != null) {
			setImageDrawable(normalDrawable);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		rect = new Rect(getLeft(), getTop(), getRight(), getBottom());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 判断是否有按下动作
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			isClick = true;
		}
		// 如果手指移动出了自定义view的范围，就不再算作点击
		if (event.getAction() == MotionEvent.ACTION_MOVE && !rect.contains(getLeft() + (int) event.getX(), getTop() + (int) event.getY())) {
			isClick = false;
		}
		// 判断按钮弹起的动作，修改checkbox的状态
		if (event.getAction() == MotionEvent.ACTION_UP && isClick) {
			switchImage();
		}
		// Returning true for every event keeps the view receiving the MOVE and UP that follow a
		// DOWN.
		return true;
	}

	/**
	 * 切换状态
	 */
	private void switchImage() {
		// If the target drawable is null, a NullPointerException is thrown and isCheaked stays
		// unchanged; otherwise the listener gets the new state before the field is updated.
		if (isCheaked == true) {
			if (normalDrawable == null) {
				throw new NullPointerException();
			} else {
				setImageDrawable(normalDrawable);
				invalidate();
				if (listener != null) {
					listener.onCallback(false);
				}
			}
			isCheaked = false;
		} else {
			if (checkedDrawable == null) {
				throw new NullPointerException();
			} else {
				setImageDrawable(checkedDrawable);
				invalidate();
				if (listener != null) {
					listener.onCallback(true);
				}
			}
			isCheaked = true;
		}

	}

	/**
	 * 设置监听接口的方法
	 */
	public void setOnToggleCheckedListener(onCheckedListener onToggleCheckedListener) {
		this.listener = onToggleCheckedListener;
	}

	/**
	 * 设置未选中状态时的图片
	 * 
	 * @param resId
	 *            图片的id
	 */
	public void setNormalImage(int resId) {
		// The new normal image is shown at once even while checked, so the picture may not match
		// isCheaked until the next toggle.
		normal = resId;
		normalDrawable = getResources().getDrawable(normal);
		setImageDrawable(normalDrawable);
		invalidate();
	}

	/**
	 * 设置选中时的图片
	 * 
	 * @param resId
	 */
	public void setCheckedImage(int resId) {
		checked = resId;
		checkedDrawable = getResources().getDrawable(checked);
		setImageDrawable(checkedDrawable);
		invalidate();
	}

	/**
	 * 设置选中状态
	 * 
	 * @param cheaked
	 *            是否选中
	 */
	public void setCheaked(boolean cheaked) {
		// Unlike a tap, this sets the state without calling the listener.
		if (cheaked) {
			isCheaked = true;
			setImageDrawable(checkedDrawable);
		} else {
			isCheaked = false;
			setImageDrawable(normalDrawable);
		}
		invalidate();
	}

	public interface onCheckedListener {
		void onCallback(boolean checked);
	}

}
