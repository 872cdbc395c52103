/*
 * Client-side binder proxy holding a remote binder and its interface descriptor. Callers take a
 * parcel from n, write their arguments into it, then hand it to o, which performs the call and
 * surfaces any remote exception.
 */
package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zaa implements IInterface {
    public final IBinder a;
    public final String b;

    public zaa(IBinder binder, String descriptor) {
        this.a = binder;
        this.b = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.a;
    }

    // Obtains a parcel that already carries the interface token.
    public final Parcel n() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.b);
        return data;
    }

    // Sends the transaction and recycles both parcels afterwards.
    public final void o(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 make this a two-way call that blocks until the reply arrives.
            this.a.transact(code, data, reply, 0);
            // Rethrows an exception that the remote side wrote into the reply.
            reply.readException();
        } finally {
            // The caller's parcel is recycled here too, so it must not be reused after o returns.
            data.recycle();
            reply.recycle();
        }
    }
}
