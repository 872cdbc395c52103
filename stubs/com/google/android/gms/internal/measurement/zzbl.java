// Stand-in for com.google.android.gms.internal.measurement.zzbl, an internal of Play services
// measurement (not served here) that text/util/TextHelper names. Only name(): a named kind.
package com.google.android.gms.internal.measurement;

public final class zzbl {
    private final String name;

    public zzbl(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }
}
