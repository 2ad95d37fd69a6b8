package com.gs.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bribevan.activity.MapApps;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Pictures from the server. */
public class FileCache {

	private static final int TIMEOUT = 15 * 1000;

	/**
	 * Downloads a picture: a value that starts with "http" is its address, anything else is a
	 * picture name on the server's picture path (MapApps.PIC_PATH + "?imgName=" + the name).
	 * Answers null when the answer is not a picture.
	 */
	public static Bitmap getBitmapNet(String url) throws IOException {
		if (url == null) {
			throw new IOException("no picture");
		}
		String address = url.trim();
		if (!address.startsWith("http")) {
			if (MapApps.PIC_PATH == null) {
				throw new IOException("no picture path");
			}
			address = MapApps.PIC_PATH + "?imgName=" + URLEncoder.encode(address, "UTF-8");
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + address);
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
