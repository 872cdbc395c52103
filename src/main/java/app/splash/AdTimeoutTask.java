/*
 * Runnable that fires when the splash screen's wait runs out. It moves on to the main screen
 * unless an ad is on screen.
 */
package app.splash;

import android.content.Intent;
import android.util.Log;

import com.wx.voicesaver.feature.SplashActivity;
import com.wx.voicesaver.feature.main.MainActivity;

public final class AdTimeoutTask implements Runnable {
    public final SplashActivity activity;

    public AdTimeoutTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // While an ad is showing, this run only logs. It does not reschedule itself.
        if (activity.isAdShowing) {
            Log.d("AndroidX", "ad is showing,wait for a minute.");
        } else {
            activity.startActivity(new Intent(activity, MainActivity.class));
            // Finishing the splash screen removes it from the back stack, so Back from the main
            // screen does not return to it.
            activity.finish();
        }
    }
}
