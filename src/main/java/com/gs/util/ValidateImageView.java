/*
 * A bare View subclass with only the inflation constructor, so it can be declared in XML layouts;
 * it draws nothing of its own.
 */
package com.gs.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 验证码图片控件（Login只声明了这个类型，没有使用）。
 */
public class ValidateImageView extends View {

	public ValidateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
