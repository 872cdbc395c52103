/*
 * Runnable that copies the splash screen's progress value into its progress bar and stops the
 * progress timer once the bar fills.
 */
package app.splash;

import android.widget.ProgressBar;

import com.wx.voicesaver.feature.SplashActivity;

import java.util.Timer;

public final class ProgressUpdateRunnable implements Runnable {
    public final SplashActivity activity;

    public ProgressUpdateRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Values above 100 are clamped. For example, progress 130 shows as 100 and counts as
        // finished.
        int progress = Math.min(activity.progress, 100);
        boolean finished = progress >= 100;
        ProgressBar progressBar = activity.progressBar;
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        // Stop the timer once the bar is full.
        if (finished) {
            Timer timer = activity.progressTimer;
            if (timer != null) {
                timer.cancel();
            }
            // The field is cleared so a later run finds no timer and skips the cancel call.
            activity.progressTimer = null;
        }
    }
}
