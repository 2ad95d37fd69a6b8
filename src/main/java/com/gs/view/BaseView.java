/*
 * A bare View subclass with the three standard constructors, so subclasses can be built in code or
 * inflated from XML with or without a default style.
 */
package com.gs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A view that draws itself (SearchDevicesView). */
public class BaseView extends View {

	public BaseView(Context context) {
		super(context);
	}

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
