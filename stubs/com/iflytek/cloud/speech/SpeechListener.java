/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud.speech), which is not served: receives the result of a login. */
package com.iflytek.cloud.speech;

import android.os.Bundle;

public interface SpeechListener {

	void onEvent(int eventType, Bundle params);

	void onData(byte[] data);

	void onCompleted(SpeechError error);
}
