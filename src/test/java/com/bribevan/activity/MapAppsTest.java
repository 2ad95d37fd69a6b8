/*
 * Checks the MapApps application Robolectric creates for each test: the speech synthesizer field
 * is set, a push token arrives and the ringer mode is normal. Calling onCreate again on the same
 * application counts as a new start, first without and then with notification policy access, to
 * show that a silent ringer is changed only once that access is granted.
 */
package com.bribevan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;

import com.tencent.android.tpush.XGPushConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Idle;

@RunWith(RobolectricTestRunner.class)
public class MapAppsTest {

	@Test
	public void startsAsTheApplicationWithItsSdksAnswered() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MapApps);
		assertNotNull(MapApps.mSpeechSynthesizer);
		// The token arrives asynchronously, so the test polls for it.
		Idle.until(() -> XGPushConfig.getToken(app) != null);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}

	@Test
	public void aSilencedPhoneStaysSilentUnlessTheAppMayChangeDoNotDisturb() {
		MapApps app = (MapApps) RuntimeEnvironment.getApplication();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		app.onCreate(); // the next start of the app
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		// Granting notification policy access is the only change between the two onCreate calls,
		// so it alone switches the ringer back to normal.
		shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.setNotificationPolicyAccessGranted(true);
		app.onCreate();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}
}
