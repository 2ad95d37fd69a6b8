/*
 * Runnable that, when run, forwards one DispatchState's item and short connection to that state's
 * dispatcher through dispatchItem.
 */
package com.tencent.android.tpush.service.dispatch;

class DispatchRunnable implements Runnable {

    final DispatchState task;

    DispatchRunnable(DispatchState state) {
        this.task = state;
    }

    @Override
    public void run() {
        this.task.dispatcher.dispatchItem(this.task.item, this.task.shortConnection);
    }
}
