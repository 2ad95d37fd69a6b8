/*
 * Creates title-less dialogs from a layout resource in one call.
 */
package com.gs.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/** A dialog without a title whose content is one layout. */
public class MyDialog extends Dialog {

	public MyDialog(Context context) {
		super(context);
	}

	/** The dialog with its content view already set, so its views can be looked up at once. */
	public static MyDialog createDialog(Context context, int layoutId) {
		MyDialog dialog = new MyDialog(context);
		// Must come before setContentView; the framework throws if a window feature is requested
		// after content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutId);
		return dialog;
	}
}
