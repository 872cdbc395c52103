/*
 * Exposes a volatile zze reference, defaulting to a b_2 instance, through zza.
 */
package com.google.android.gms.internal.stats;

import d.e.b.b.f.i.b_2;

public final class zzh {
    public static final zze a = new b_2();
    public static volatile zze b = zzh.a;

    public static zze zza() {
        return b;
    }
}
