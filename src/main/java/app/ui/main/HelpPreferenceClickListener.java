/*
 * Starts the help activity from the settings screen and returns true, so the preference library
 * treats the click as consumed.
 */
package app.ui.main;

import android.content.Intent;

import androidx.preference.Preference;

import com.wx.voicesaver.feature.qa.HelpActivity;

public final class HelpPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;

    public HelpPreferenceClickListener(final SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        // getContext yields null instead of throwing when the fragment is not attached to its
        // activity.
        this.fragment.startActivity(new Intent(this.fragment.getContext(), HelpActivity.class));
        return true;
    }
}
