/*
 * Runnable that hides the progress view of the ProActivity reached through its PurchaseListener;
 * the listener posts it to that view.
 */
package com.wx.voicesaver.feature;

import android.view.View;

public class HideProgressTask implements Runnable {
    public final PurchaseListener listener;

    public HideProgressTask(PurchaseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.skuProgressView.setVisibility(View.GONE);
    }
}
