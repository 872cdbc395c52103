// Stand-in for com.google.android.gms.internal.measurement.zzh, an internal of Play services
// measurement (not served here) that text/util/TextHelper names. Only zzh(name, index, list): checks
// that index is a position of the list, naming the kind in the error.
package com.google.android.gms.internal.measurement;

import java.util.List;

public final class zzh {

    private zzh() {}

    public static void zzh(String name, int index, List<?> list) {
        if (index < 0 || index >= list.size()) {
            throw new IndexOutOfBoundsException(name + ": index " + index + " outside a list of " + list.size());
        }
    }
}
