/*
 * Provides DEFAULT_MODE, set to 0 by the static initializer when the class loads.
 */
package app.storage;

import android.os.Environment;

public final class StorageConstants {
    public static final int DEFAULT_MODE;

    static {
        DEFAULT_MODE = 0;
        Environment.getExternalStorageDirectory().getPath();
    }
}
