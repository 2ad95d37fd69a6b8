/*
 * Runnable that hands a batch of pending items, a timestamp and a short-connection channel to
 * TpushDispatcher.dispatchList on whichever thread runs it.
 */
package com.tencent.android.tpush.service.dispatch;

import com.tencent.android.tpush.logging.TLog;
import com.tencent.android.tpush.service.channel.PushChannel;

import java.util.ArrayList;

class ListDispatchRunnable implements Runnable {

    final PushChannel channel;

    final ArrayList pending;

    final TpushDispatcher dispatcher;

    final long timestamp;

    ListDispatchRunnable(TpushDispatcher dispatcher, ArrayList pending, long ts, PushChannel shortConn) {
        this.dispatcher = dispatcher;
        this.pending = pending;
        this.timestamp = ts;
        this.channel = shortConn;
    }

    @Override
    public void run() {
        // An Exception thrown by the batch dispatch is logged under the XGService tag and
        // swallowed, so it does not reach the executing thread.
        try {
            this.dispatcher.dispatchList(this.pending, this.timestamp, this.channel);
        } catch (Exception e) {
            TLog.e("XGService", "", e);
        }
    }
}
