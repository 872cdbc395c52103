/*
 * Shows a dialog that lists the voice-account titles as rows, with a cancel button. Tapping a row
 * reaches an AccountChoiceListener, which receives the fragment and both arrays, so the tapped
 * index can refer into each.
 */
package app.ui.main;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.mp3cutter.voicesoutput.R;

public final class VoiceAccountPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;
    public final String[] accountTitles;
    public final String[] accountValues;

    public VoiceAccountPreferenceClickListener(final SettingsFragment fragment, final String[] accountTitles, final String[] accountValues) {
        this.fragment = fragment;
        this.accountTitles = accountTitles;
        this.accountValues = accountValues;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        new AlertDialog.Builder(this.fragment.requireContext()).setTitle(R.string.choose_voice_account)
                .setItems(this.accountTitles, new AccountChoiceListener(this.fragment, this.accountTitles, this.accountValues))
                .setNegativeButton(R.string.cl_cancel, null).show();
        return true;
    }
}
