/*
 * Exposes a volatile zam reference, defaulting to a d_2 instance, through zaa.
 */
package com.google.android.gms.internal.base;

import d.e.b.b.f.d.d_2;

public final class zap {
    public static final zam a = new d_2();
    public static volatile zam b = zap.a;

    public static zam zaa() {
        return b;
    }
}
