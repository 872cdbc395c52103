package com.wx.voicesaver

import androidx.multidex.MultiDexApplication
import androidx.work.Configuration
import com.flurry.android.FlurryAgent
import com.mp3cutter.voicesoutput.R
import app.voice.VoiceRepository

class WXApp : MultiDexApplication(), Configuration.Provider {
    // WorkManager starts on demand with its defaults (UpdateCacheWorker is enqueued after each load)
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()
    
    override fun onCreate() {
        super.onCreate()
        // The repository is set up first, before analytics start, so it is ready early.
        VoiceRepository.getInstance().init(this)
        FlurryAgent.Builder()
            .withLogEnabled(true)
            .build(this, getString(R.string.flurry_sdk))
    }
}
