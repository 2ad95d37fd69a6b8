/*
 * Checks a server version XML against the installed versionCode on a worker thread, then drives
 * the update UI through a main-thread Handler. It shows an optional prompt or a forced progress
 * dialog, downloads the APK to external storage with progress updates, and installs it. The parsed
 * map in hashMap is shared state: isUpdate fills it, and the dialog choice, download URL and file
 * name are all read from it later, so checkUpdate must come first. fileSavePath is likewise set by
 * the download thread and read by installAPK.
 */
package com.gs.UpdateVersion;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bribevan.activity.MapApps;
import com.bribevan.activity.MoreActivity;
import com.bribevan.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class UpdateVersionService {

	private Context context;
	private Dialog downLoadDialog;
	private HashMap<String, String> hashMap;
	private String updateVersionXMLPath;
	/**
	 * When true, a check that finds no newer version posts SHOW_TOAST; when false it stays silent.
	 */
	private boolean isShow;

	public UpdateVersionService(String updateVersionXMLPath, Context context,boolean isShow) {
		this.isShow=isShow;
		this.context = context;
		this.updateVersionXMLPath =updateVersionXMLPath;
	}

	/**
	 * 检查软件版本是否需要更新
	 */
	public void checkUpdate() {

		// The network check runs off the main thread; results return as Messages whose obj is a
		// boxed message-type constant, read by the handler's switch.
		new Thread(new Runnable() {
			public void run() {
				boolean isneedupdate = isUpdate();
				if (isneedupdate) {
					message = new Message();
					message.obj = SHOW_DIALOG;// 弹出更新对话框
					handler.sendMessage(message);
				}else {
					if (isShow) {
						message = new Message();
						message.obj = SHOW_TOAST;// 提示已是最新版本
						handler.sendMessage(message);
					}
				}
				// Set after every check, whether an update was found, none was found or the fetch
				// failed.
				MoreActivity.isShow = true;
				Thread.interrupted();
			}
		}).start();
	}

	// 消息类型
	private static final int DOWN_FINISH = 0;
	private static final int DOWN = 1;
	private static final int SHOW_TOAST = 2;
	private static final int SHOW_DIALOG = 3;
	
	/**
	 * Written by the download thread before each DOWN message and read by the handler when it
	 * moves the seek bar.
	 */
	private int progress;
	private boolean cancelUpdate = false;
	private SeekBar sk;
	private Message message;

	/**
	 * Created when the service is constructed, so it binds to that thread's Looper; UpdateMain
	 * builds the service on the main thread, which lets these cases touch views and dialogs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj must be an Integer; every sender in this class stores one of the four
			// constants.
			switch ((Integer) msg.obj) {

			case DOWN_FINISH:
				Toast.makeText(context, "文件下载完成,正在安装更新", Toast.LENGTH_SHORT)
						.show();
				// 安装文件
				installAPK();
				break;
			case DOWN:
				sk.setProgress(progress);
				break;
			case SHOW_TOAST:
				Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
				break;
			case SHOW_DIALOG:
				// An updatetype of "0" offers a prompt that can be postponed; any other value,
				// including a missing one, starts the download at once with no cancel button.
				if ("0".equals(hashMap.get("updatetype"))) {
					showUpdateVersionDialog();
				}else {
					showDownloadDialog2();// 更新对话框
				}
				break;
			default:
				break;
			}
		}
	};

	// 选择更新，或者不更新对话框
	private void showUpdateVersionDialog() {

		// 记录已提示过更新
		ContextWrapper cw2 = new ContextWrapper(context);
		SharedPreferences shares2 = cw2.getSharedPreferences("IP_Info",Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = shares2.edit();
		// Records gx = 1 in IP_Info before the prompt appears, whatever the user then picks.
		editor.putInt("gx", 1);
		// 提交配置信息
		editor.commit();
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("软件更新");
			builder.setMessage("检测到新版本,是否下载更新");
			builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					showDownloadDialog();
				}
			});
			builder.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			Dialog noticeDialog = builder.create();
			// 设置点击其他地方时候不会消失
			noticeDialog.setCanceledOnTouchOutside(false);
			noticeDialog.show();
		} catch (Exception e) {
		}catch (OutOfMemoryError e) {}
	}

	// 第二版显示下载对话框
	@SuppressLint("InflateParams")
	protected void showDownloadDialog2() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("正在更新");
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.downloaddialog, null);
		sk = (SeekBar) v.findViewById(R.id.seekBar1);
		// 设置进度条最大值
		sk.setMax(100);
		builder.setView(v);
		// This button never sets cancelUpdate, so the download keeps running. By reflection it
		// sets the dialog's inherited mShowing field to false and ignores any failure.
		builder.setNegativeButton("请不要关闭,否则程序将不可用!",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							// 将mShowing变量设为false，表示对话框已关闭
							field.set(dialog, false);
						} catch (Exception e) {
						}
					}
				});
		downLoadDialog = builder.create();
		// 设置点击其他地方时候不会消失
		downLoadDialog.setCanceledOnTouchOutside(false);
		try {
			downLoadDialog.show();
		} catch (OutOfMemoryError e) {
		}
		downloadApk();
	}

	// 显示下载对话框
	@SuppressLint("InflateParams")
	protected void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("正在更新");
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.downloaddialog, null);
		sk = (SeekBar) v.findViewById(R.id.seekBar1);
		// 设置进度条最大值
		sk.setMax(100);
		builder.setView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Stops the download loop after its current read; the partly written file stays on
				// disk and installAPK is not called.
				cancelUpdate = true;
			}
		});
		downLoadDialog = builder.create();
		// 设置点击其他地方时候不会消失
		downLoadDialog.setCanceledOnTouchOutside(false);
		try {
			downLoadDialog.show();
		} catch (OutOfMemoryError e) {}
		downloadApk();
	}

	private void downloadApk() {
		new downloadApkThread().start();
	}

	// 下载apk文件的线程
	public class downloadApkThread extends Thread {
		@SuppressLint("NewApi")
		@Override
		public void run() {
			super.run();
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// 获得存储卡的路径
					String sdpath = Environment.getExternalStorageDirectory()
							+ "";
					// Kept in the field so that installAPK later looks for the APK in this same
					// folder.
					fileSavePath = sdpath + MapApps.GSKJ + "download";
					URL url = new URL(hashMap.get("loadUrl"));
					// 创建链接
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setReadTimeout(5 * 1000);
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Charser",
							"GBK,utf-8;q=0.7,*;q=0.3");
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					File file = new File(fileSavePath);
					// 如果下载文件夹已经存在，那么删除
					if (file.exists()) {
						file.delete();
					}
					//如果下载文件夹不存在，就创建
					if (!file.exists()) {
						file.mkdirs();
					}
					// The name comes from the XML's fileName entry plus ".apk"; for fileName "app"
					// the download is saved as app.apk in this folder.
					File apkFile = new File(fileSavePath,hashMap.get("fileName") + ".apk");
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					byte buf[] = new byte[1024];
					do {
						int numread = is.read(buf);
						count += numread;
						// Percent of the declared content length: with a length of 2048 and
						// 1024-byte reads, the first read gives 50 and the second 100.
						progress = (int) (((float)count / length) * 100);
						// 更新进度
						message = new Message();
						message.obj = DOWN;
						handler.sendMessage(message);
						// read returns -1 at the end of the stream, which ends the loop and posts
						// DOWN_FINISH so the handler installs the file.
						if (numread <= 0) {
							// 下载完成通知安装
							downLoadDialog.dismiss();
							message = new Message();
							message.obj = DOWN_FINISH;
							handler.sendMessage(message);
							break;
						}
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 点击取消就停止下载
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				downLoadDialog.dismiss();
			} catch (IOException e) {
				e.printStackTrace();
				downLoadDialog.dismiss();
			}
		}
	}

	// 判断是否需要更新
	private boolean isUpdate() {
		int versionCode = 0;
		boolean isupdate = false;

		try {
			// 把version.xml放到网络上，然后获取文件信息
			InputStream inStream;
			// Any failure to connect, read or parse returns false, so a network error looks like
			// no update and, when isShow is true, still shows the up-to-date toast.
			URL url = new URL(updateVersionXMLPath);
			// 创建链接
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");
			
			// 获取流
			inStream = conn.getInputStream();

			// 获取生成的xml对应的hashmap对象
			ParseXmlService service = new ParseXmlService();

			// 获取解析map
			hashMap = service.parseXml(inStream);
		} catch (Exception e) {
			return false;
		}

		// 判断是否存在，并且是否需要更新
		if (null != hashMap) {

			try {
				PackageManager p = context.getPackageManager();
				PackageInfo pinfo = p.getPackageInfo(context.getPackageName(),
						PackageManager.GET_CONFIGURATIONS);
				versionCode = pinfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
			}
			// A missing versionCode entry becomes the text "null" and is skipped; otherwise a
			// server value of 12 against an installed 11, for example, sets isupdate.
			if (!"null".equals(hashMap.get("versionCode") + "")) {
				int serverCode = Integer.valueOf(hashMap.get("versionCode"));
				// 版本判断： 服务器端版本号大于此程序版本号，那么需要更新
				if (serverCode > versionCode) {
					isupdate = true;
				}
			}
		}
		return isupdate;
	}

	// 此获取到当前程序的版本号
	private int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageManager p = context.getPackageManager();
			PackageInfo pinfo = p.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			versionCode = pinfo.versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}

	private String fileSavePath;

	// 此安装更新文件，并且覆盖打开以前的软件
	private void installAPK() {
		// Relies on fileSavePath and hashMap left by the download thread; without a downloaded
		// file the method returns quietly.
		File apkfile = new File(fileSavePath, hashMap.get("fileName") + ".apk");
		if (!apkfile.exists()) {
			return;
		}
		// 只安装本应用的安装包；其签名须与已安装的本应用相同，由系统的安装程序校验
		PackageInfo apk = context.getPackageManager().getPackageArchiveInfo(apkfile.getPath(), 0);
		// An archive that cannot be read, or whose package name differs from this app's, is
		// deleted and not installed.
		if (apk == null || !context.getPackageName().equals(apk.packageName)) {
			apkfile.delete();
			Toast.makeText(context, "安装包校验失败，已停止更新", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(i);
		// The process is killed right after the installer starts, so nothing placed after this
		// call ever runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	// 卸载apk
	public void uninstallAPK() {
		// 通过程序的包名创建URI
		Uri packageURI = Uri.parse("package:" + context.getPackageName());
		// 创建Intent意图
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		// 执行卸载程序
		context.startActivity(uninstallIntent);
	}
}
