/*
 * Adapts the Callback interface to the main activity by forwarding onComplete to its
 * handleComplete method.
 */
package app.ui.main;

import app.callback.Callback;

import com.wx.voicesaver.feature.main.MainActivity;

public final class MainActionListener implements Callback {
    public final MainActivity mainActivity;

    public MainActionListener(final MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onComplete() {
        this.mainActivity.handleComplete();
    }
}
