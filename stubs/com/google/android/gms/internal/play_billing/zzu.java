// Stands in for the Play Billing library's internal immutable list zzu: its 4.0.0 is served, but
// keeps the one member this project calls under another name. Here it is: zzh(), the empty list.
package com.google.android.gms.internal.play_billing;

import java.util.Collections;
import java.util.List;

public final class zzu {

    private zzu() {}

    public static <E> List<E> zzh() {
        return Collections.emptyList();
    }
}
