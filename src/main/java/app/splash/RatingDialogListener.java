/*
 * Rating dialog callback on the audio preview screen: high ratings send the user to the app store
 * page, and low ones open a feedback email.
 */
package app.splash;

import com.mp3cutter.voicesoutput.R;
import com.wx.voicesaver.feature.AudioPreviewActivity;

import app.ratedialog.RateDialog;
import app.ratedialog.RatingListener;
import app.util.AudioUtils;

import java.util.Locale;

public final class RatingDialogListener implements RatingListener {
    public final AudioPreviewActivity activity;

    public RatingDialogListener(AudioPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRatingSelected(RateDialog rateDialog, float rating) {
        // The cut-off is inclusive, so 4.0 goes to the store and 3.5 goes to email. Only the store
        // path saves has_rate as true.
        if (rating >= 4.0F) {
            AudioUtils.openAppStore(activity);
            AudioUtils.putPreference(activity, "has_rate", Boolean.TRUE);
        } else {
            // Low ratings are sent as feedback mail instead.
            String version = AudioUtils.getVersionName(activity);
            // The subject is the feedback label, the app name, and the version in parentheses,
            // formatted with the default locale. With version 1.2 it reads "<feedback> <app
            // name>(1.2)".
            String subject = String.format(Locale.getDefault(), "%s %s(%s)",
                    activity.getString(R.string.cl_feedback), activity.getString(R.string.app_name), version);
            AudioUtils.sendEmail(activity, activity.getString(R.string.support_email), subject, "Hi:\n");
        }
    }
}
