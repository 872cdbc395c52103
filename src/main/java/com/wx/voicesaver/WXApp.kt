package com.wx.voicesaver

import androidx.multidex.MultiDexApplication
import com.flurry.android.FlurryAgent
import com.mp3cutter.voicesoutput.R
import app.voice.VoiceRepository

class WXApp : MultiDexApplication() {
    
    override fun onCreate() {
        super.onCreate()
        // The repository is set up first, before analytics start, so it is ready early.
        VoiceRepository.getInstance().init(this)
        FlurryAgent.Builder()
            .withLogEnabled(true)
            .build(this, getString(R.string.flurry_sdk))
    }
}
