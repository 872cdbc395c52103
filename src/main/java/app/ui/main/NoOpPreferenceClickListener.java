/*
 * Shared stateless preference listener that only returns true, so the click counts as handled and
 * no default preference action follows.
 */
package app.ui.main;

import androidx.preference.Preference;

public final class NoOpPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public static final NoOpPreferenceClickListener INSTANCE;

    static {
        INSTANCE = new NoOpPreferenceClickListener();
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        return true;
    }
}
