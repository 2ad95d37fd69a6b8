/*
 * Builds the shared screen frame: layout main, with a page body inflated into its container, the
 * title shown and the back button wired. Activities call show instead of setContentView and style
 * the container it returns.
 */
package com.bribevan.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The screens laid out in layout main: the page body under the top bar's title and back button. */
final class TopBar {

	private TopBar() {
	}

	/** Shows layout main with body in its container, the title and the back button (calling back); gives the container. */
	static LinearLayout show(Activity activity, int body, String title, View.OnClickListener back) {
		// The frame must be set before the lookups below, which search inside it.
		activity.setContentView(R.layout.main);
		LinearLayout container = (LinearLayout) activity.findViewById(R.id.main_tab_container);
		// Attaching to the container adds the body as its child in one step.
		LayoutInflater.from(activity).inflate(body, container, true);
		TextView titleView = (TextView) activity.findViewById(R.id.maintop_title);
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
		LinearLayout backView = (LinearLayout) activity.findViewById(R.id.maintop_button_fh);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(back);
		return container;
	}
}
