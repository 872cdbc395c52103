// Stands in for the Play Billing library's internal immutable list zzu (the library is not served
// here), with the one member this project calls: zzh(), the empty list.
package com.google.android.gms.internal.play_billing;

import java.util.Collections;
import java.util.List;

public final class zzu {

    private zzu() {}

    public static <E> List<E> zzh() {
        return Collections.emptyList();
    }
}
