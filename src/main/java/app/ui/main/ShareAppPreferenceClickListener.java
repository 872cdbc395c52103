/*
 * Shares a Play Store link to this app as plain text through the system share chooser. The link is
 * the store details address with the hosting activity's package name appended.
 */
package app.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

public final class ShareAppPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;

    public ShareAppPreferenceClickListener(final SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        Context context = this.fragment.getActivity();
        Activity activity = this.fragment.getActivity();
        String shareText = "https://play.google.com/store/apps/details?id="
                + (activity != null ? activity.getPackageName() : null);
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.TEXT", shareText);
            intent.setType("text/plain");
            // A null chooser title leaves the title to the system.
            context.startActivity(Intent.createChooser(intent, null));
        } catch (Exception e) {
            // Any exception from building or starting the chooser is printed and dropped, so the
            // method still returns true.
            e.printStackTrace();
        }
        return true;
    }
}
