/*
 * Receives push broadcasts and reacts to two action codes: one carries a JSON payload and the
 * other carries the client ID. A payload is parsed on a worker thread and posted as a
 * notification. Depending on its status, it then queries an order, clears the stored login, or
 * broadcasts the result and speaks it. A client ID is registered against the logged-in user once,
 * gated by stored flags. Voice settings and the synthesizer are static and shared across
 * instances, and getVoice refreshes them on every broadcast before anything is spoken.
 */
package com.gs.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.gs.service.InitService;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.MyNotificationUtil;
import com.gs.util.UtilTool;
import com.bribevan.activity.DingDan;
import com.bribevan.activity.MapApps;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.iflytek.cloud.speech.SynthesizerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义广播，接收个推信息
 * 
 */
public class PushReceiver extends BroadcastReceiver {

	/**
	 * Reassigned on every onReceive; the broadcast helpers and the handler's toast use it.
	 */
	private Context context;
	private WebServicesMap servicesParameters;
	/**
	 * Static so that the static synthetizeInSilence can read them; getVoice resets them on each
	 * broadcast.
	 */
	private static String name = "";
	private static String voice = "";
	private static String volume;

	// 播报语音初始化
	private static SpeechSynthesizer mSpeechSynthesizer;
	// 合成监听器
	private static SynthesizerListener synthesizerListener = new SynthesizerListener() {
		@Override
		public void onSpeakResumed() {
		}

		@Override
		public void onSpeakProgress(int arg0, int arg1, int arg2) {
		}

		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakBegin() {
		}

		@Override
		public void onCompleted(SpeechError error) {
			mSpeechSynthesizer.stopSpeaking();
		}

		@Override
		public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		// Reuses the synthesizer held by MapApps. If that is null, synthetizeInSilence creates one
		// on first use.
		mSpeechSynthesizer = MapApps.mSpeechSynthesizer;

		getVoice(context);
		this.context = context;
		Bundle bundle = intent.getExtras();
		// 10001 carries a pass-through payload and 10002 carries the client ID; all other codes
		// are ignored.
		switch (bundle.getInt("action")) {
		case 10001:// 获取个推透传消息后的执行动作
			// The payload is handled off the receiver's thread because it reads and writes stored
			// values and can start network tasks.
			new Thread(new Runnable() {
				@Override
				public void run() {
					set_data(context, bundle);
					Thread.interrupted();
				}
			}).start();
			break;

		case 10002:// 获取CID的执行动作
			String cid = bundle.getString("clientid");
			String marker = UtilTool.getString(context, "pushmarker");
			// Registration proceeds only when the stored push marker is "1" and the client ID is
			// neither blank nor the text "null". Otherwise, InitService is stopped without
			// registering.
			if ("1".equals(marker)) {
				if (cid != null && !"null".equals(cid.trim())
						&& !"".equals(cid.trim())) {
					String isToken = UtilTool.getString(context,
							"isToken_NEW");
					if (isToken != null
							&& "true".equals(isToken)) {
						// 获取本地的用户登录ID
						String user_id = UtilTool.getUserStr(context,
								"USER_ID");
						// Also requires a stored user ID and a client ID longer than 20
						// characters, so an 18-character ID is skipped and can be retried on a
						// later broadcast.
						if (user_id != null && !"null".equals(user_id)
								&& !"".equals(user_id) && cid.length() > 20) {
							context.stopService(new Intent(context, InitService.class));
							// Clearing isToken_NEW first means later client-ID broadcasts skip
							// registration until something sets the flag back to "true".
							UtilTool.storeString(context,
									"isToken_NEW",
									"false");
							UtilTool.storeString(context,
									"Splashy_New_Token", cid);
							addUserToken(context, user_id, cid);
						}
					}
				}
			} else {
				context.stopService(new Intent(context, InitService.class));
			}
			break;

		default:
			break;
		}
	}

	Handler handler = new Handler() {
		// Posted from the worker thread so that the toast is shown on the thread that created this
		// receiver.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(context, "你的账号已在其他设备上登陆", Toast.LENGTH_SHORT)
					.show();
		}
	};

	/**
	 * 显示通知，并转换为语音
	 * @param context
	 * @param bundle
	 */
	protected void set_data(Context context, Bundle bundle) {
		byte[] payload = bundle.getByteArray("payload");
		if (payload != null) {
			String data = new String(payload);
			String title = "";
			String is_success = "";
			String content = "";
			String id = "";
			String wlhid = "";
			// Counts received payloads; a missing or "null" count becomes "1", and a stored "4"
			// becomes "5".
			String count = UtilTool.getString(context, "NUMBER");
			// 统计收到的个推消息数目
			if (count == null || "".equals(count.trim())
					|| "null".equals(count.trim())) {
				UtilTool.storeString(context, "NUMBER", "1");
			} else {
				UtilTool.storeString(context, "NUMBER", String.valueOf(Integer.parseInt(count) + 1));
			}
			// 数据解析
			try {
				JSONObject object = new JSONObject(data);
				is_success = object.getString("status");
				String public_type;
				// A "Token" status means the login was rejected and only title and content are
				// read. Any other status also needs userid, dingdanid and ddztid.
				if ("Token".equals(is_success)) {// 如果是token验证失败
					 id = "-1";
					 public_type = "";
					 title = object.getString("title");
					 content = object.getString("content");
				} else {// 如果是其他推送过来的消息
					wlhid =  object.getString("userid");
					title = object.getString("title");
					content = object.getString("content");
					id = object.getString("dingdanid");
					public_type = object.getString("ddztid");
				}
				// The last argument concatenates the order ID and status ID, so "12" and "3" give
				// "123"; for a token failure it is "-1".
				MyNotificationUtil util = new MyNotificationUtil(context,
						title, content, DingDan.class, id+public_type);
				util.sendNotification();
			} catch (JSONException e) {
			}

			// 语音播报或发送刷新数据广播
			if ("Success".equals(is_success)) {
				// 发送刷新数据
				loadDataFirst(id);

			} else if ("Token".equals(is_success)) {// token验证失败
				// A token failure shows the toast, broadcasts a refresh, blanks every stored user
				// field and sets the re-login flag. A "Success" status instead loads the order
				// status by ID.
				Message msg = new Message();
				handler.sendMessage(msg);
				// 发送刷新广播
				sendInfor(context);
				UtilTool.storeUser(context, "USER_NAME", "");
				UtilTool.storeUser(context, "USER_ID", "");
				UtilTool.storeUser(context, "DEPT_ID", "");
				UtilTool.storeUser(context, "REAL_NAME", "");
				UtilTool.storeUser(context, "DEPT_NAME", "");
				UtilTool.storeUser(context, "N_ROLEID", "");
				UtilTool.storeUser(context, "V_EXTENSIONID", "");
				UtilTool.storeUser(context, "my_psw", "");
				UtilTool.storeUser(context, "my_user_name", "");
				UtilTool.storeString(context, "longin_token_flag",
						"true");
			} else if("Finish".equals(is_success)){
				// "Finish" broadcasts before speaking, while "Failed" speaks first; both broadcast
				// the status, order ID and user ID.
				sendInformation(is_success,id,wlhid);
				synthetizeInSilence(content, context);
			}else if("Failed".equals(is_success)){
				synthetizeInSilence(content, context);
				sendInformation(is_success,id,wlhid);
			}
		}
	}

	/**
	 * 获取本地音频配置
	 */
	private void getVoice(Context context) {
		// Volume comes from "SEEKBAR.Install" and pitch from "SEEKBAR.VOICE". Each falls back to
		// "50", and the voice name falls back to "xiaoyan", when the value is missing, empty or
		// "null".
		volume = UtilTool.getString(context, "SEEKBAR.Install");
		name = UtilTool.getString(context, "VOICE_NAME");
		voice = UtilTool.getString(context, "SEEKBAR.VOICE");
		if (name == null || "".equals(name) || "null".equals(name)) {
			name = "xiaoyan";
		}
		if (voice == null || "".equals(voice) || "null".equals(voice)) {
			voice = "50";
		}
		if (volume == null || "".equals(volume) || "null".equals(volume)) {
			volume = "50";
		}
	}

	/**
	 * 文字转语音
	 * 
	 * @param text
	 *            需要转换的文字
	 * @param context
	 *            上下文
	 */
	private static void synthetizeInSilence(String text, Context context) {
		if (mSpeechSynthesizer == null) {
			mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(context);
		}
		// 设置发音人
		mSpeechSynthesizer.setParameter("voice_name", name);// 名称
		// 设置语速
		mSpeechSynthesizer.setParameter("speed", "50");
		// 设置音量
		mSpeechSynthesizer.setParameter("volume", volume);
		// 设置音调
		mSpeechSynthesizer.setParameter("pitch", voice);
		// Speed is fixed at "50" while name, volume and pitch come from getVoice, so getVoice must
		// have run before this call.
		mSpeechSynthesizer.startSpeaking(text, synthesizerListener);
	}
	
	/**
	 * 发送ddid 和  wlhid
	 * @param ddid
	 * @param wlhid
	 */
	private void sendInformation(String is_success,String ddid, String wlhid) {
		Intent intent = new Intent();
		// Receivers of this action read the extras "isSuccess", "ddid" and "shrid".
		intent.setAction("cn.maplabel.action.info");
		intent.putExtra("isSuccess", is_success);
		intent.putExtra("ddid", ddid);
		intent.putExtra("shrid", wlhid);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Sends the same action as sendInformation with a fixed "Success" status. The IDs come from
	 * the first row's n_dingdanid and user_idshr, and only that first row is attached as the
	 * "list" extra.
	 */
	private void sendInfolist(List<Map<String, Object>> list) {
		Intent intent = new Intent();
		intent.setAction("cn.maplabel.action.info");
		intent.putExtra("isSuccess", "Success");
		intent.putExtra("ddid", (String) list.get(0).get("n_dingdanid"));
		intent.putExtra("shrid", (String) list.get(0).get("user_idshr"));
		ArrayList dd = new ArrayList();
		dd.add(list.get(0));
		intent.putParcelableArrayListExtra("list", dd);
		context.sendBroadcast(intent);
	}

	/**
	 * token验证失败
	 */
	private static void sendInfor(Context context) {
		Intent intent = new Intent();
		intent.setAction("com.refresh.do");
		intent.putExtra("Refresh", "show");
		context.sendBroadcast(intent);
	}
	
	
	public void addUserToken(final Context context, String user_id, String token) {
		// Adds the user ID and then the token under the same "String" key; wsh's successGetInfos
		// does nothing for "addUserToken".
		servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", token);
		// The task starts only when a network is available; otherwise the user is asked to check
		// the connection.
		if (GetNetWork.getDecideNetwork(context)) {
			new CurrencyTask("addUserToken",
					servicesParameters, wsh, context) {
			}.execute();
		}else {
			Toast.makeText(context,"请检查您的网络连接是否正常！",Toast.LENGTH_SHORT).show() ;
		}
	}
	
	/**
	 * 加载数据
	 */
	private synchronized void loadDataFirst(String id) {
		// Calls "queryOrderStausById" with the order ID; the reply arrives in wsh.successGetInfos.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", id);
		new CurrencyTask("queryOrderStausById", servicesParameters, wsh,
				context) {
		}.execute();
	}

	/**
	 * Handles replies from both tasks started here, but acts only on "queryOrderStausById": it
	 * stores connList, broadcasts its first row and speaks the accepted-order message.
	 */
	WebServicesHandler wsh = new WebServicesHandler(context) {
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			if ("queryOrderStausById".equals(methodName)) {
				list = (List<Map<String, Object>>) connMap
						.get("connList");
				sendInfolist(list);
				synthetizeInSilence("商家已接单", context);
			}
		}
		@Override
		public void noInfos(Context context, String methodName) {
		}

		@Override
		public void getDataError(Context context, String methodName) {
		}
		@Override
		public void netWorkError(Context context, String methodName) {
		}
	};
	
	/**
	 * Set from the last successful order query in wsh.
	 */
	public List<Map<String, Object>> list;
}
