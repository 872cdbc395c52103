/*
 * Shows a VoiceMainFragment for a list of parcelable voice items passed under "voice_data", and
 * closes at once when the list is missing or empty. The same list is handed to the fragment under
 * the same key.
 */
package com.wx.voicesaver.feature

import android.os.Bundle
import android.os.Parcelable
import android.widget.FrameLayout

import app.ui.main.VoiceMainFragment

import com.mp3cutter.voicesoutput.R
import com.wx.voicesaver.BaseActivity

class PersonVoiceActivity: BaseActivity(){
    var fragmentContainer: FrameLayout? = null

    //MARK: Override方法辐射点
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_person_voice)
        val voiceDataModels = intent.getParcelableArrayListExtra<Parcelable>("voice_data")
        if (voiceDataModels == null || voiceDataModels.size <= 0) {
            finish()
            return
        }

        fragmentContainer = findViewById<FrameLayout>(R.id.fragment_container)
        val voiceMainFragment = VoiceMainFragment()
        val bundle = Bundle()
        bundle.putParcelableArrayList("voice_data", voiceDataModels)
        voiceMainFragment.setArguments(bundle)
        // replace leaves only this fragment in the container. Because onCreate runs again when the
        // activity is recreated, a new fragment replaces any one already there.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, voiceMainFragment)
            .commit()
    }
}
