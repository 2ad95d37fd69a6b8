/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud.speech), which is not served: speaks with Android's TextToSpeech. */
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SpeechSynthesizer {

	private static final String TAG = "SpeechSynthesizer";
	private static final AtomicInteger UTTERANCES = new AtomicInteger();

	private final TextToSpeech tts;
	private final Map<String, String> parameters = new HashMap<String, String>();
	/** The listener of each utterance still being spoken. */
	private final Map<String, SynthesizerListener> speaking = new ConcurrentHashMap<String, SynthesizerListener>();

	private SpeechSynthesizer(TextToSpeech tts) {
		this.tts = tts;
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utterance) {
			}

			@Override
			public void onDone(String utterance) {
				completed(utterance, null);
			}

			@Override
			public void onError(String utterance) {
				completed(utterance, new SpeechError(TextToSpeech.ERROR, "TextToSpeech failed"));
			}

			/** Flushed by a later utterance or stopped: its listener is not called. */
			@Override
			public void onStop(String utterance, boolean interrupted) {
				speaking.remove(utterance);
			}
		});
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
		// Every key is kept, but scaled reads only speed, pitch and volume; keys the iFlytek
		// synthesizer acts on, such as voice_name, change nothing here.
		parameters.put(key, value);
	}

	/**
	 * Speaks the text and calls onSpeakBegin; onCompleted follows on the main looper when
	 * TextToSpeech reports the utterance done (error null) or failed.
	 */
	public void startSpeaking(String text, SynthesizerListener listener) {
		Bundle params = new Bundle();
		synchronized (this) {
			tts.setSpeechRate(scaled("speed", 50) / 50f);
			tts.setPitch(scaled("pitch", 50) / 50f);
			params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, scaled("volume", 100) / 100f);
		}
		String utterance = "iflytek-" + UTTERANCES.incrementAndGet();
		if (listener != null) {
			speaking.put(utterance, listener);
		}
		int result = tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, utterance);
		if (listener != null) {
			// Called at once on the caller's thread, before TextToSpeech has started. The iFlytek
			// synthesizer reports the start of playback later and also reports buffer and speaking
			// progress, which this stub never does.
			listener.onSpeakBegin();
		}
		if (result != TextToSpeech.SUCCESS) {
			completed(utterance, new SpeechError(result, "TextToSpeech could not speak"));
		}
	}

	private void completed(String utterance, final SpeechError error) {
		final SynthesizerListener listener = speaking.remove(utterance);
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onCompleted(error);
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
