// Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent), which is not served here.
// Only what the app calls: new FlurryAgent.Builder().withLogEnabled(b).build(context, key). It sends
// nothing anywhere; with logging on it writes the session start to the log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

    private FlurryAgent() {}

    public static final class Builder {
        private boolean logEnabled;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public void build(Context context, String apiKey) {
            if (logEnabled) {
                Log.i("FlurryAgent", "analytics session for " + context.getPackageName()
                        + (apiKey == null || apiKey.isEmpty() ? " (no key)" : "") + ": events stay on the device");
            }
        }
    }
}
