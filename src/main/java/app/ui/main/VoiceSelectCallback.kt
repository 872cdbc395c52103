/*
 * Reports the voices picked for one user id, together with a count.
 */
package app.ui.main

import com.wx.engine.model.VoiceModel

interface VoiceSelectCallback {
    fun onVoicesSelected(
        userId: String,
        voiceModel: ArrayList<VoiceModel>,
        count: Int
    )
}
