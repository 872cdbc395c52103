package app.splash

import com.wx.voicesaver.feature.SplashActivity
import java.util.TimerTask

class SplashTimerTask(private val activity: SplashActivity) : TimerTask() {
    override fun run() {
        // Once the activity is finishing the timer is cancelled and cleared, so no progress update
        // reaches a closing screen.
        if (activity.isFinishing) {
            // Cancel the timer if the activity is finishing
            activity.progressTimer?.cancel()
            activity.progressTimer = null
        } else {
            // Update progress and run on UI thread
            activity.progress++
            activity.runOnUiThread(ProgressUpdateRunnable(activity))
        }
    }
}
