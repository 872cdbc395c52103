/*
 * Server-side binder base that registers itself under a descriptor and routes incoming
 * transactions to n, which subclasses are expected to override.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zab extends Binder implements IInterface {
    public zab(String descriptor) {
        attachInterface(this, descriptor);
    }

    public boolean n(int code, Parcel data, Parcel reply, int flags) {
        throw null;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are system transactions that Binder handles first.
        // User codes must carry the matching interface token, or enforceInterface throws.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        // System codes that super does not consume also fall through to n.
        return n(code, data, reply, flags);
    }
}
