/*
 * Provides an EditText with a clear icon in the right compound-drawable slot, shown only while the
 * box has focus and contains text. Focus and text listeners both go through setClearIconVisible.
 * onTouchEvent clears the text when a touch is lifted over the icon.
 */
package com.rallatia.zjdj.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lengjing.ktyaokong2.R;

public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

	/**
	 * 清除按钮图标
	 */
	private Drawable clearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 is the right drawable. If one is set in XML it becomes the clear icon; otherwise
		// the default resource is used.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(R.drawable.emotionstore_progresscancelbtn);
		}
		// setCompoundDrawables does not size the drawables itself, so the bounds must be set here
		// or the icon would not show.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Like onFocusChange: the icon only shows in the focused box.
		setClearIconVisible(hasFocus() && s.length() > 0);
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearDrawable : null;
		// The left, top and bottom drawables are reread and passed back unchanged, so only the
		// right slot is changed.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A null right drawable means the icon is hidden, so touches there do nothing.
		if (getCompoundDrawables()[2] != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// The hit zone is the icon-wide strip just inside the right padding. For example,
				// with width 300, right padding 10 and a 40 px icon, x must lie between 250 and
				// 290.
				boolean touchable = event.getX() > (getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth()) && (event.getX() < ((getWidth() - getPaddingRight())));
				if (touchable) {
					// Clearing the text fires onTextChanged with an empty string, which hides the
					// icon again.
					this.setText("");
				}
			}
		}

		// The event is always passed on, so normal cursor and focus handling still happens.
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
