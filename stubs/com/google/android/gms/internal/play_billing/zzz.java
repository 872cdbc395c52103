// Stands in for the Play Billing library's internal collection helper zzz: its 4.0.0 is served, but
// keeps the one member this project calls under another name. Here it is: zza(items, defaultValue),
// the first item.
package com.google.android.gms.internal.play_billing;

import java.util.Iterator;

public final class zzz {

    private zzz() {}

    public static <T> T zza(Iterable<? extends T> items, T defaultValue) {
        Iterator<? extends T> iterator = items.iterator();
        return iterator.hasNext() ? iterator.next() : defaultValue;
    }
}
