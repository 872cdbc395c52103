/*
 * Plays one audio content Uri passed in through Intent extras, with play/pause, open-with and
 * share buttons and a progress bar that cannot be dragged. onCreate reads the extras and looks up
 * the Uri's metadata through MediaUriUtils, finishing at once if either is missing. It then wires
 * the views and listeners and starts asynchronous preparation of a MediaPlayer. A coroutine ticker
 * refreshes the position and duration text while audio plays, and preparation and onPause refresh
 * them too. The player and some views are @JvmField so the separate listener classes can reach
 * them, and onDestroy stops the ticker, pauses and releases the player.
 */
package com.wx.voicesaver.feature

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import app.util.AudioUtils
import app.splash.AudioPreparedListener
import app.splash.OpenWithClickListener
import app.splash.AudioTouchBlocker
import app.splash.PlayPauseClickListener
import app.splash.RatingDialogListener

import com.androidx.media.MediaUriInfo
import com.mp3cutter.voicesoutput.R
import com.wx.voicesaver.BaseActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

import media.query.MediaUriUtils

class AudioPreviewActivity : BaseActivity() {
    @JvmField var mediaPlayer: MediaPlayer? = null
    var tickerJob: Job? = null
    var progressBar: ProgressBar? = null
    @JvmField var playButton: ImageView? = null
    var openWithButton: ImageView? = null
    var shareButton: ImageView? = null
    var nameView: TextView? = null
    var progressView: TextView? = null
    var durationView: TextView? = null
    @JvmField var playStateText: TextView? = null

    /** Set by AudioPreparedListener; until then the play button only shows a toast. */
    @JvmField var isPrepared = false

    @JvmField var audioUri: Uri? = null
    var mediaInfo: MediaUriInfo? = null
    private var title: String? = null
    var shouldShowRate = false



    //MARK: Override方法辐射点
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_preview)

        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        // The extra keys here must match the ones launch writes, or the screen finds no Uri and
        // closes.
        if (intent != null) {
            audioUri = intent.getParcelableExtra("_uris")
            title = intent.getStringExtra("_title")
            shouldShowRate = intent.getBooleanExtra("_rate", false)
        }
        // Both exits run before any view or player is set up, so later code can treat audioUri and
        // mediaInfo as present.
        if (audioUri == null) {
            finish()
            return
        }
        mediaInfo = MediaUriUtils.queryMediaInfo(contentResolver, audioUri!!)
        if (mediaInfo == null) {
            finish()
            return
        }

        // A title passed by the caller wins; an empty or absent one falls back to the file's
        // display name.
        if (TextUtils.isEmpty(title)) {
            title = mediaInfo?.displayName ?: ""
        }

        setTitle(title)
        Log.d("AndroidX", "audio name: ${mediaInfo?.displayName}")
        Log.d("AndroidX", "audio uri: $audioUri")
        progressBar = findViewById<ProgressBar>(R.id.progressBar)
        playButton = findViewById<ImageView>(R.id.play)
        openWithButton = findViewById<ImageView>(R.id.open_with)
        shareButton = findViewById<ImageView>(R.id.share)
        nameView = findViewById<TextView>(R.id.name)
        progressView = findViewById<TextView>(R.id.audio_progress)
        durationView = findViewById<TextView>(R.id.audio_duration)
        playStateText = findViewById<TextView>(R.id.fab_desc)

        nameView?.text = mediaInfo?.displayName ?: ""

        playButton?.setOnClickListener(PlayPauseClickListener(this))
        openWithButton?.setOnClickListener(OpenWithClickListener(this))
        // audioUri is non-null here because onCreate returned earlier when it was null.
        shareButton?.setOnClickListener { AudioUtils.shareAudio(this, audioUri!!) }
        // The progress bar only displays the position; touches are consumed
        progressBar?.setOnTouchListener(AudioTouchBlocker.INSTANCE)

        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
            mediaPlayer?.setDataSource(this, audioUri!!)
            // The completion listener is attached only once preparation finishes; until then
            // the play button only reports that the player is not ready.
            mediaPlayer?.setOnPreparedListener(AudioPreparedListener(this))
            mediaPlayer?.prepareAsync()
        }

        // Ticks every 150 ms to refresh the progress while playing
        tickerJob = flow<Long> {
            while (true) {
                emit(System.currentTimeMillis())
                delay(150)
            }
        }
            .flowOn(Dispatchers.IO)
            .onCompletion {
                updateProgress()
            }
            .onEach {
                // The second flowOn moves this step onto the main thread, where the views may be
                // touched. Ticks that arrive while the player is paused or not yet prepared change
                // nothing.
                if (mediaPlayer?.isPlaying == true) {
                    updateProgress()
                }
            }
            .flowOn(Dispatchers.Main)
            .launchIn(GlobalScope)
        // This first refresh runs before preparation ends, so the text shows 0 and the duration
        // taken from the query.
        updateProgress()

        if (shouldShowRate) {
            AudioUtils.showRateDialog(this, R.mipmap.ic_launcher, getString(R.string.cl_rate_content), RatingDialogListener(this))
        }
    }

    override fun onDestroy() {
        // The ticker is cancelled before the player is released, so later ticks stop asking a
        // released player for its state.
        tickerJob?.cancel()
        pausePlayback()
        mediaPlayer?.release()
        super.onDestroy()
    }
    override fun onPause() {
        super.onPause()
        if (mediaPlayer?.isPlaying == true) {
            // The pause goes through the play button's click listener rather than
            // mediaPlayer.pause().
            playButton?.performClick()
            updateProgress()
        }
    }

    //MARK: 自定义方法
    fun pausePlayback() {
        if (mediaPlayer?.isPlaying == true) {
            mediaPlayer?.pause()
        }
    }

    fun onPlayerPrepared() {
        // When playback ends, the button goes back to the play icon.
        mediaPlayer?.setOnCompletionListener {
            playButton?.setImageResource(R.drawable.ic_play_24_px)
            playStateText?.setText(R.string.pause)
        }
        updateProgress()
    }

    fun updateProgress() {
        try {
            val progress = mediaPlayer?.currentPosition ?: 0
            var duration = mediaPlayer?.duration ?: 0
            // A zero player duration falls back to the queried duration (in seconds), or 1 ms when
            // none is known, which keeps the division below from being by zero.
            if (duration == 0) {
                // For example, a player duration of 0 and a queried duration of 42 give 42000 ms.
                duration = (mediaInfo?.duration?.times(1000) ?: 1L).toInt()
            }
            // For example, position 21000 ms of 42000 ms gives 50f, and the bar shows 50.
            val progressPercent = progress * 100f / duration
            progressBar?.progress = progressPercent.toInt()
            val progressText = AudioUtils.formatDuration(progress.toLong())
            val durationText = AudioUtils.formatDuration(duration.toLong())
            progressView?.text = progressText
            durationView?.text = durationText
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    //MARK: 公共方法类
    companion object {
        /**
         * A failure to start the activity is only printed, so callers never see an exception from
         * this method.
         */
        fun launch(activity: Activity, name: String?, uri: Uri?, shouldShowRate: Boolean) {
            try {
                val intent = Intent(activity, AudioPreviewActivity::class.java)
                intent.putExtra("_title", name)
                intent.putExtra("_uris", uri)
                intent.putExtra("_rate", shouldShowRate)
                activity.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
