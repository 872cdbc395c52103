package com.wx.voicesaver.feature

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.ads.AdLoadCallback
import app.ads.AdLoadListener
import app.ads.AdManager
import app.util.AccountPrefs
import app.splash.AdTimeoutTask
import app.splash.PermissionClickListener
import app.splash.PermissionRequestClickListener
import app.splash.SplashTimerTask
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.mp3cutter.voicesoutput.R
import java.util.Timer

/**
 * The launcher: makes sure WeChat's storage can be read (the granted document tree from Android 10
 * on, the storage permission before), then fills the progress bar, shows an interstitial if one
 * loads in time and goes on to MainActivity.
 */
class SplashActivity : AppCompatActivity() {
    /**
     * Reset to 0 each time continueLaunch starts a new timer.
     */
    @JvmField
    var progress = 0
    @JvmField
    var progressBar: ProgressBar? = null
    @JvmField
    var progressTimer: Timer? = null
    /**
     * True from show until dismissal. AdTimeoutTask holds off going to MainActivity while it is
     * set.
     */
    @JvmField
    var isAdShowing = false

    private var permissionLayout: View? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single instance, so removeCallbacks can cancel an earlier posting before it is posted
     * again.
     */
    private val adTimeoutTask = AdTimeoutTask(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        progressBar = findViewById(R.id.progress_bar)
        permissionLayout = findViewById(R.id.permission_layout)
        if (hasStorageAccess()) {
            continueLaunch(false)
        } else {
            permissionLayout?.visibility = View.VISIBLE
            // LocalVoiceStorage reads the granted tree from Android 10 on, so the tree is asked
            // for there; older systems read the files by path with the storage permission.
            val grantButton = findViewById<View>(R.id.grant_button)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                grantButton?.setOnClickListener(PermissionClickListener(this))
            } else {
                grantButton?.setOnClickListener(PermissionRequestClickListener(this))
            }
        }
    }

    private fun hasStorageAccess(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Compared as the stored string, so a grant for another tree does not count.
            val accessPath = AccountPrefs.getPrefs(this).getString(KEY_ACCESS_PATH, "")
            if (accessPath.isNullOrEmpty()) return false
            // The saved path alone is not enough, because a grant can be given up. It must still
            // be among the persisted read grants.
            return contentResolver.persistedUriPermissions.any { it.uri.toString() == accessPath && it.isReadPermission }
        }
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val treeUri = data?.data
        // A cancelled picker leaves the permission layout showing, so the user can try again.
        if (requestCode == REQUEST_DOCUMENT_TREE && resultCode == RESULT_OK && treeUri != null) {
            // The grant is kept across restarts, and the tree is stored where LocalVoiceStorage
            // looks for it.
            contentResolver.takePersistableUriPermission(treeUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            AccountPrefs.getPrefs(this).edit()
                .putString(KEY_ACCESS_PATH, treeUri.toString()).apply()
            continueLaunch(false)
        }
    }

    /**
     * Starts the progress bar and, unless [skipAd], asks for an interstitial;
     * AdTimeoutTask goes on to MainActivity after a few seconds unless the ad is still showing.
     */
    fun continueLaunch(skipAd: Boolean) {
        permissionLayout?.visibility = View.GONE
        // Cancels a timer from an earlier call so two timers never advance progress together.
        progressTimer?.cancel()
        progress = 0
        val timer = Timer()
        progressTimer = timer
        timer.schedule(SplashTimerTask(this), 0L, PROGRESS_STEP_MS)
        if (!skipAd) {
            val adManager = AdManager.AdManagerHolder.INSTANCE
            // The listener sits on the AdManager singleton, so onDestroy clears it and a late ad
            // cannot reach a destroyed screen.
            adManager.listener = AdLoadListener { ad -> showAd(ad) }
            InterstitialAd.load(this, AD_UNIT_ID, AdRequest.Builder().build(), AdLoadCallback(adManager))
        }
        // Restarts the timeout instead of adding a second one.
        handler.removeCallbacks(adTimeoutTask)
        handler.postDelayed(adTimeoutTask, AD_TIMEOUT_MS)
    }

    private fun showAd(ad: InterstitialAd) {
        // An ad that loads after the splash has moved on is dropped.
        if (isFinishing) return
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                isAdShowing = false
                // Dismissal runs the timeout task at once instead of waiting out what is left.
                handler.removeCallbacks(adTimeoutTask)
                handler.post(adTimeoutTask)
            }
        })
        // Set before show, so a timeout that fires meanwhile sees the ad as showing.
        isAdShowing = true
        ad.show(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        progressTimer?.cancel()
        progressTimer = null
        // Drops pending timeout postings, so none run after the screen is gone.
        handler.removeCallbacksAndMessages(null)
        AdManager.AdManagerHolder.INSTANCE.listener = null
    }

    companion object {
        /**
         * onActivityResult takes a tree only for this request code.
         */
        const val REQUEST_DOCUMENT_TREE = 4001
        /**
         * AccountPrefs key that holds the granted tree uri as a string.
         */
        private const val KEY_ACCESS_PATH = "_access_path"
        private const val PROGRESS_STEP_MS = 30L
        /**
         * 3000 ms / 30 ms gives 100 timer runs before the timeout.
         */
        private const val AD_TIMEOUT_MS = 3000L

        // Google's published sample interstitial unit; the release unit id replaces it.
        private const val AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712"
    }
}
