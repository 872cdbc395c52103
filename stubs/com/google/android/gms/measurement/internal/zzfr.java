// Stand-in for com.google.android.gms.measurement.internal.zzfr, an internal of Play services
// measurement (not served here) that text/util/TextHelper names. Only what TextHelper reaches:
// zzay() gives the log, whose zzd(), zzj() and zzk() channels (debug, info, warning) write a
// message with zza(String) to android.util.Log.
package com.google.android.gms.measurement.internal;

import android.util.Log;

public class zzfr {
    private final Logger logger;

    public zzfr(String tag) {
        logger = new Logger(tag);
    }

    public Logger zzay() {
        return logger;
    }

    public static final class Logger {
        private final Channel debug;
        private final Channel info;
        private final Channel warning;

        Logger(String tag) {
            debug = new Channel(tag, Log.DEBUG);
            info = new Channel(tag, Log.INFO);
            warning = new Channel(tag, Log.WARN);
        }

        public Channel zzd() {
            return debug;
        }

        public Channel zzj() {
            return info;
        }

        public Channel zzk() {
            return warning;
        }
    }

    public static final class Channel {
        private final String tag;
        private final int priority;

        Channel(String tag, int priority) {
            this.tag = tag;
            this.priority = priority;
        }

        public void zza(String message) {
            Log.println(priority, tag, message);
        }
    }
}
