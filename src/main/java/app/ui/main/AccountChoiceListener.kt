/*
 * Handles a choice in the account dialog: it shows the picked label as the preference summary and,
 * inside MainActivity, saves the matching id and reloads the voice list.
 */
package app.ui.main

import android.content.DialogInterface
import app.util.AccountPrefs
import com.wx.voicesaver.feature.main.MainActivity

class AccountChoiceListener(
    val fragment: SettingsFragment,
    val items: Array<String>,
    val values: Array<String>
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val preference = fragment.accountPreference
        preference?.setSummary(items[which])
        // items and values are parallel arrays, both indexed by which.
        val userId = values[which]
        val activity = fragment.activity
        if (activity is MainActivity) {
            AccountPrefs.saveAccountUserId(activity, userId)
            activity.refreshVoiceList()
        }
    }
}
