/*
 * Builds the settings screen from an XML preference resource and fills in summaries. It attaches
 * click listeners and shows either the upgrade entry or the unlock entry. All setup happens in
 * onCreatePreferences. That method computes the displayed output folder, gives the account entry a
 * loading summary and keeps that entry in a field, then calls updateAccountStates as its final
 * step. Each preference lookup is null-checked, so a key missing from the XML only skips that
 * entry.
 */
package app.ui.main

import android.os.Bundle
import android.util.Log
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.util.AudioUtils
import app.util.PremiumManager
import com.androidx.media.DirectoryAudio
import com.mp3cutter.voicesoutput.R
import com.wx.voicesaver.feature.main.updateAccountStates
import java.io.File
import java.util.Locale

class SettingsFragment : PreferenceFragmentCompat() {

    /**
     * Holds the account entry found during setup. It stays null until onCreatePreferences runs,
     * and also stays null if the key is absent.
     */
    var accountPreference: Preference? = null

    override fun onResume() {
        super.onResume()
        Log.d("AndroidX","SettingFragments: onResume")
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.fragment_settings, rootKey)

        val parent = DirectoryAudio.MUSIC
        val folderName = "VoiceOutput"

        // The folder name is a non-empty constant, so the separator and name are always appended,
        // giving the parent path followed by the separator and then VoiceOutput.
        val dirName = parent.path + if (folderName.isNotEmpty()) "${File.separator}$folderName" else ""

        val rootDir = getString(R.string.external_storage)
        // The shown location is the external storage label followed by the separator and dirName.
        // This text is only a summary and is not used to create any directory here.
        val output = "$rootDir${File.separator}$dirName"

        val locationPref = findPreference<Preference>(getString(R.string.key_voice_location))
        locationPref?.setSummary(output)

        accountPreference = findPreference(getString(R.string.key_voice_account))
        accountPreference?.setSummary(R.string.cl_loading)

        val sharePref = findPreference<Preference>(getString(R.string.key_app_share))
        val settingPref = findPreference<Preference>(getString(R.string.key_app_rate))
        val aboutPref = findPreference<Preference>(getString(R.string.key_app_about))

        val getProPref = findPreference<Preference>(getString(R.string.key_get_pro))
        val getPremiumPref = findPreference<Preference>(getString(R.string.key_premium_unlock))

        val helpPref = findPreference<Preference>(getString(R.string.key_help_doc))

        if (sharePref != null) {
            // Inserts the app name into the share summary template, formatted with the device's
            // default locale.
            sharePref.summary = String.format(Locale.getDefault(), getString(R.string.cl_share_app), getString(R.string.app_name))
        }
        if (aboutPref != null) {
            // Shows the version name with a leading "v".
            aboutPref.summary = "v${AudioUtils.getVersionName(requireContext())}"
        }

        sharePref?.onPreferenceClickListener = ShareAppPreferenceClickListener(this)
        helpPref?.onPreferenceClickListener = HelpPreferenceClickListener(this)
        settingPref?.onPreferenceClickListener = SettingsPreferenceClickListener(this)
        aboutPref?.onPreferenceClickListener = AboutPreferenceClickListener(this)
        getProPref?.onPreferenceClickListener = ProPreferenceClickListener(this)
        getPremiumPref?.onPreferenceClickListener = NoOpPreferenceClickListener.INSTANCE

        // Premium users see the unlock entry instead of the upgrade entry
        val proPref = findPreference<Preference>(getString(R.string.key_get_pro))
        // These lookups use the same keys as getProPref and getPremiumPref, so they return the
        // same two preferences.
        val premiumPref = findPreference<Preference>(getString(R.string.key_premium_unlock))
        val premiumManager = PremiumManager
        // Exactly one of the two entries ends up visible: unlock for premium users, upgrade for
        // everyone else.
        if (premiumManager.isPremium()) {
            proPref?.isVisible = false
            premiumPref?.isVisible = true
        } else {
            proPref?.isVisible = true
            premiumPref?.isVisible = false
        }

        // Update the account states asynchronously
        updateAccountStates()
    }

    companion object {
        const val  INITIAL_STATE = 0
    }
}
