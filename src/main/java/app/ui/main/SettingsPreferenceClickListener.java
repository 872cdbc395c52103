/*
 * Hands the work of opening the app store to AudioUtils and reports the preference click as
 * handled, whatever openAppStore does.
 */
package app.ui.main;

import androidx.preference.Preference;

import app.util.AudioUtils;

/**
 * Passes the hosting activity, which may be null, to AudioUtils.openAppStore.
 */
public final class SettingsPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;

    public SettingsPreferenceClickListener(final SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        AudioUtils.openAppStore(this.fragment.getActivity());
        return true;
    }
}
