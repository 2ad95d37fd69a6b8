/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud.speech), which is not served: speaks with Android's TextToSpeech. */
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SpeechSynthesizer {

	private static final String TAG = "SpeechSynthesizer";
	private static final AtomicInteger UTTERANCES = new AtomicInteger();

	private final TextToSpeech tts;
	private final Map<String, String> parameters = new HashMap<String, String>();

	private SpeechSynthesizer(TextToSpeech tts) {
		this.tts = tts;
	}

	public static SpeechSynthesizer createSynthesizer(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		TextToSpeech tts = new TextToSpeech(app, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status != TextToSpeech.SUCCESS) {
					Log.w(TAG, "TextToSpeech failed to start: " + status);
				}
			}
		});
		return new SpeechSynthesizer(tts);
	}

	/** Keeps the parameter; "speed", "pitch" and "volume" (0..100, 50 is normal) are used when speaking. */
	public synchronized void setParameter(String key, String value) {
		parameters.put(key, value);
	}

	/** Speaks the text, then calls onSpeakBegin and, posted on the main looper, onCompleted(null). */
	public void startSpeaking(String text, final SynthesizerListener listener) {
		Bundle params = new Bundle();
		synchronized (this) {
			tts.setSpeechRate(scaled("speed", 50) / 50f);
			tts.setPitch(scaled("pitch", 50) / 50f);
			params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, scaled("volume", 100) / 100f);
		}
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, "iflytek-" + UTTERANCES.incrementAndGet());
		if (listener != null) {
			listener.onSpeakBegin();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onCompleted(null);
				}
			});
		}
	}

	public void stopSpeaking() {
		tts.stop();
	}

	/** The parameter as a number clamped to 1..100 (volume may be 0), or the default when unset or not a number. */
	private int scaled(String key, int defaultValue) {
		String value = parameters.get(key);
		if (value == null) {
			return defaultValue;
		}
		try {
			int number = Integer.parseInt(value.trim());
			return Math.max("volume".equals(key) ? 0 : 1, Math.min(100, number));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
