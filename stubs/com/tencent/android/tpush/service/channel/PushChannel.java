/* Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which is not served: a channel that keeps the items handed to it. */
package com.tencent.android.tpush.service.channel;

import java.util.ArrayList;
import java.util.List;

public class PushChannel {

	private final List<Object> delivered = new ArrayList<Object>();

	public synchronized void deliver(Object item) {
		delivered.add(item);
	}

	/** The items delivered so far, in order. */
	public synchronized List<Object> getDelivered() {
		return new ArrayList<Object>(delivered);
	}
}
