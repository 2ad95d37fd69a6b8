/*
 * Writes a feature-introduction text to VersionIntroduce.txt in the app's download folder on
 * external storage, and shows a text in a dialog whose close button deletes that same file.
 */
package com.gs.UpdateVersion;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import com.bribevan.activity.MapApps;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class IntroduceDialog {

	// 功能介绍对话框，关闭时删除介绍文件
	public static void showIntroduceDialog(Context context,
			String introduce) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("功能介绍");
		builder.setMessage(introduce);
		builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// This folder and file name must match the ones writeIntroduceFile uses, otherwise
				// the close button deletes nothing.
				String fileSavePath = Environment
						.getExternalStorageDirectory().toString()
						+ MapApps.GSKJ + "download/";
				// 更新内容文件名
				String updatemessage = "VersionIntroduce.txt";
				File file = new File(fileSavePath + updatemessage);
				// 删除已存在的更新内容文件
				file.delete();
			}
		});

		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	public static void writeIntroduceFile(String introduce) {
		String fileSavePath = Environment.getExternalStorageDirectory()
				.toString()
				+ MapApps.GSKJ + "download/";
		File file = new File(fileSavePath);
		// 如果下载文件夹已经存在，那么删除
		if (file.exists()) {
			file.delete();
		}
		// 如果下载文件夹不存在，就创建
		if (!file.exists()) {
			file.mkdirs();
		}
		String name_loacl = "VersionIntroduce.txt";
		try (OutputStream os0 = new FileOutputStream(file + File.separator
					+ name_loacl)) {
			// getBytes uses the platform default charset; any error while writing is only printed.
			os0.write(introduce.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
