package com.bribevan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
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
		Idle.until(() -> XGPushConfig.getToken(app) != null);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}
}
