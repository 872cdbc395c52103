/*
 * Opens the About screen from the settings fragment and returns true, so the preference click
 * counts as handled.
 */
package app.ui.main;

import android.content.Intent;

import androidx.preference.Preference;

import com.wx.voicesaver.feature.AboutActivity;

public final class AboutPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;

    public AboutPreferenceClickListener(final SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        // requireContext throws IllegalStateException when the fragment is not attached.
        this.fragment.startActivity(new Intent(this.fragment.requireContext(), AboutActivity.class));
        return true;
    }
}
