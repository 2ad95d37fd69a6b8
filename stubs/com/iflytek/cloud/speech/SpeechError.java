/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud.speech), which is not served: an error with a code. */
package com.iflytek.cloud.speech;

public class SpeechError extends Exception {

	private final int errorCode;

	public SpeechError(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
