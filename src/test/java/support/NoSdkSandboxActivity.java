/*
 * A Robolectric shadow of a hidden platform class: its one method answers false for every context
 * and intent.
 */
package support;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * No intent is an SDK-sandbox activity intent: without this the real LocalActivityManager, which
 * asks, fails with a NullPointerException when it starts a tab activity (robolectric.properties).
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class NoSdkSandboxActivity {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
