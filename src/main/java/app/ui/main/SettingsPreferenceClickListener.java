package app.ui.main;

import androidx.preference.Preference;

/**
 * Passes the hosting activity, which may be null, to c.z.a.H0.
 */
public final class SettingsPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;

    public SettingsPreferenceClickListener(final SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        c.z.a.H0(this.fragment.getActivity());
        return true;
    }
}
