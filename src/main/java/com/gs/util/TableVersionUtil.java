/*
 * Reads and writes table layout text files on external storage; both methods build the same path
 * through file().
 */
package com.gs.util;

import android.os.Environment;

import com.bribevan.activity.MapApps;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The table layouts kept on the card: one file per table, in
 * &lt;external storage&gt;/gskj/download_xml/SOUBAODITU_BCJBLMJ/.
 */
public class TableVersionUtil {

	/** The text of the file, in UTF-8. */
	public String readXMLFile(String fileName) throws IOException {
		InputStream in = new FileInputStream(file(fileName));
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at end of stream, which ends the loop; a FileInputStream does not
			// return 0 for a non-empty buffer.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			// Decoding happens only after all bytes are collected, so a multi-byte character split
			// across two reads still decodes correctly.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/** Writes the text in UTF-8, making the folder when needed. */
	public void saveTableStr(String fileName, String content) throws IOException {
		File file = file(fileName);
		File dir = file.getParentFile();
		// Failing here gives a clear message instead of the FileNotFoundException that
		// FileOutputStream would throw for a missing folder.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot make " + dir);
		}
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	private static File file(String fileName) {
		// Plain concatenation, so the separators between the root, the folder and the name must
		// all come from MapApps.SD_DOWNLOAD_DATA.
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + MapApps.SD_DOWNLOAD_DATA
				+ fileName);
	}
}
