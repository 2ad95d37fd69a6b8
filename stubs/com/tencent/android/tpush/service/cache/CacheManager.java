/* Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which is not served: gives the stored registration (the token). */
package com.tencent.android.tpush.service.cache;

import android.content.Context;

import com.tencent.android.tpush.XGPushConfig;

public class CacheManager {

	/** The token of the finished registration, or null. */
	public static String getRegisterInfo(Context context) {
		return XGPushConfig.getToken(context);
	}
}
