/* Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which is not served: hands items to a push channel. */
package com.tencent.android.tpush.service.dispatch;

import com.tencent.android.tpush.service.channel.PushChannel;

import java.util.ArrayList;

public class TpushDispatcher {

	public void dispatchItem(Object item, PushChannel channel) {
		channel.deliver(item);
	}

	/** Dispatches each pending item in order; the timestamp is not used. */
	public void dispatchList(ArrayList pending, long timestamp, PushChannel channel) {
		for (Object item : pending) {
			dispatchItem(item, channel);
		}
	}
}
