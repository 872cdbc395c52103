/*
 * Reads the stored account ids off the main thread, then updates the settings fragment's account
 * preference on the main thread. Each account is labelled with the account string followed by its
 * 1-based index. The summary shows the label of the saved account, or the first label if the saved
 * id is not among them. The click listener receives the label and id arrays side by side. With no
 * accounts, the summary shows the default-account string instead.
 */
package com.wx.voicesaver.feature.main

import androidx.lifecycle.lifecycleScope
import app.util.AccountPrefs
import app.voice.VoiceRepository
import app.ui.main.SettingsFragment
import app.ui.main.VoiceAccountPreferenceClickListener
import com.mp3cutter.voicesoutput.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun SettingsFragment.updateAccountStates() {
    // Storage is read on the IO dispatcher; lifecycleScope ties the coroutine to the fragment's
    // lifecycle.
    lifecycleScope.launch(Dispatchers.IO) {
        val appStorage = VoiceRepository.getInstance().getStorage()
        val accountIds = appStorage.listAccountIds()
        val count = accountIds.size
        val accountName = getString(R.string.account)
        if (count > 0) {
            val preselectedUserId = AccountPrefs.getAccountUserId(requireContext())
            val accountNames = Array(count) { "" }
            val userIds = Array(count) { "" }
            // The position stays 0 when the saved id is absent, so the first label becomes the
            // summary.
            var preSelectedPos = 0
            for (i in 0 until count) {
                // With three ids, the labels end in 1, 2 and 3, and userIds[i] stays paired with
                // accountNames[i].
                accountNames[i] = accountName + (i + 1)
                userIds[i] = accountIds[i]
                if (userIds[i] == preselectedUserId) {
                    preSelectedPos = i
                }
            }
            // The preference is touched only on the main dispatcher.
            withContext(Dispatchers.Main) {
                accountPreference?.summary =
                    accountNames[preSelectedPos]
                accountPreference?.onPreferenceClickListener =
                    VoiceAccountPreferenceClickListener(this@updateAccountStates, accountNames,  userIds)
            }
        } else { // no account detected
            withContext(Dispatchers.Main) {
                accountPreference?.setSummary(R.string.default_account)
            }
        }
    }
}
