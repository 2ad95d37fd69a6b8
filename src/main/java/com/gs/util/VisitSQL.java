package com.gs.util;

import android.content.Context;

/**
 * TEMPORARY (issue 9 [Orders]): only the members DingDan calls, doing nothing, so DingDan compiles
 * and runs. The real VisitSQL is written in issue 8 [Merchant list]; the merge replaces this file
 * with that one.
 */
public class VisitSQL {

	public VisitSQL() {
	}

	public void initCategoryData(Context context) {
	}

	public void initStoreData(String shiId, Context context) {
	}
}
