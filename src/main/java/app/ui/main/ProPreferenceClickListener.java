/*
 * Opens the Pro activity from the settings fragment. It returns true so the preference performs no
 * further default action, and it throws if the fragment is detached.
 */
package app.ui.main;

import android.content.Intent;

import androidx.preference.Preference;

import com.wx.voicesaver.feature.ProActivity;

public final class ProPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;

    public ProPreferenceClickListener(final SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        // requireContext throws IllegalStateException when the fragment has no context.
        this.fragment.startActivity(new Intent(this.fragment.requireContext(), ProActivity.class));
        return true;
    }
}
