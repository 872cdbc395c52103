/*
 * Runnable that shows the short error_load_skudetails_failed toast on the activity held by its
 * PurchaseListener, which posts it when a details query fails.
 */
package com.wx.voicesaver.feature;

import android.widget.Toast;

import com.mp3cutter.voicesoutput.R;

public class ShowLoadErrorTask implements Runnable {
    public final PurchaseListener listener;

    public ShowLoadErrorTask(PurchaseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Toast.makeText(listener.activity,
                R.string.error_load_skudetails_failed,
                Toast.LENGTH_SHORT).show();
    }
}
