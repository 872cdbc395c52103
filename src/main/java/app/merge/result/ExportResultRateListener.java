/*
 * Handles the star rating picked in the rate dialog after an export, sending high ratings to the
 * app store and low ones to a feedback e-mail.
 */
package app.merge.result;

import com.mp3cutter.voicesoutput.R;
import com.wx.voicesaver.feature.result.ExportResultActivity;

import app.ratedialog.RateDialog;
import app.ratedialog.RatingListener;
import app.util.AudioUtils;

import java.util.Locale;

public final class ExportResultRateListener implements RatingListener {
  public final ExportResultActivity activity;

  public ExportResultRateListener(ExportResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onRatingSelected(RateDialog rateDialog, float rating) {
    // Four stars or more: remember that the user has rated; otherwise offer feedback by e-mail.
    if (rating >= 4.0F) {
      AudioUtils.openAppStore(activity);
      AudioUtils.putPreference(activity, "has_rate", Boolean.TRUE);
    } else {
      String versionName = AudioUtils.getVersionName(activity);
      // The subject reads like "<feedback> <app name>(<version>)", with no space before the
      // parenthesis.
      String subject = String.format(Locale.getDefault(), "%s %s(%s)",
          activity.getString(R.string.cl_feedback), activity.getString(R.string.app_name), versionName);
      AudioUtils.sendEmail(activity, activity.getString(R.string.support_email), subject, "Hi:\n");
    }
  }
}
