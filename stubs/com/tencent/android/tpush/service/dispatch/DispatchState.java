/* Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which is not served: one item waiting to be dispatched. */
package com.tencent.android.tpush.service.dispatch;

import com.tencent.android.tpush.service.channel.PushChannel;

public class DispatchState {

	public TpushDispatcher dispatcher;
	public Object item;
	public PushChannel shortConnection;
}
