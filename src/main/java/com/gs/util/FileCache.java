/*
 * Downloads pictures: getBitmapNet resolves a name or URL through address, fetches the bytes with
 * download and decodes them. A failed fetch surfaces as IOException, while a body that is not an
 * image decodes to null.
 */
package com.gs.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bribevan.activity.MapApps;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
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
		// The path check matters only for names, because a full URL never uses PIC_PATH.
		if (!url.trim().startsWith("http") && MapApps.PIC_PATH == null) {
			throw new IOException("no picture path");
		}
		// Trimming means a name such as " a.jpg " is sent as a.jpg.
		byte[] data = download(address(MapApps.PIC_PATH, url.trim()));
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** The address of a picture: the value itself when it starts with "http", else its name on picPath. */
	static String address(String picPath, String nameOrUrl) throws UnsupportedEncodingException {
		if (nameOrUrl.startsWith("http")) {
			return nameOrUrl;
		}
		// The name is URL-encoded, e.g. "a b.jpg" becomes imgName=a+b.jpg.
		return picPath + "?imgName=" + URLEncoder.encode(nameOrUrl, "UTF-8");
	}

	/** The body of the answer; an answer other than 200 is an IOException. */
	static byte[] download(String address) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// getResponseCode sends the GET request, so a connection failure throws here as
			// IOException.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + address);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// read returns -1 at the end of the stream, and the whole body is held in memory.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
