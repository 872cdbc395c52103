/*
 * Subclass of a whose finalize override does nothing on collection.
 */
package com.google.android.gms.internal.stats;

import d.e.b.b.f.i.a;

public final class zzd extends a {
    @Override
    public final void finalize() {
    }

    @Override
    public final void close() {
        throw null;
    }
}
