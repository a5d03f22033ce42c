/*
 * Declares a two-method Binder interface that reads an OAID string and a limit-tracking flag from
 * another process. Stub.asInterface turns an IBinder into an IdentifierService: it returns the
 * in-process object when the binder has one, and otherwise wraps the binder in Proxy. Proxy packs
 * each call into Parcels with the service descriptor as the interface token, then makes a
 * synchronous transact call.
 */
package com.dm.sdk.identifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IdentifierService extends IInterface {
    String getOaid() throws RemoteException;

    boolean isLimitTrack() throws RemoteException;

    abstract class Stub extends Binder implements IdentifierService {

        /**
         * Returns the local implementation if the binder offers one,
         * otherwise a proxy that calls the remote OAID service.
         */
        public static IdentifierService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns non-null only when the service object lives in this
            // process under this descriptor.
            IInterface iin = binder
                    .queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            if (iin != null && (iin instanceof IdentifierService)) {
                return (IdentifierService) iin;
            } else {
                return new Proxy(binder);
            }

        }

        private static class Proxy implements IdentifierService {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getOaid() throws RemoteException {
                // Both parcels come from the pool and are returned in the finally block, even if
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String result;

                try {
                    _data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    //调用入口
                    this.remote.transact(1, _data, _reply, 0);
                    // readException must come before the result is read; it rethrows an exception
                    // sent back by the service.
                    _reply.readException();
                    result = _reply.readString();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isLimitTrack() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");

                    boolean value = false;
                    // Transaction code 2 selects isLimitTrack, and flag 0 makes the call wait for
                    // the reply.
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    // The reply carries the boolean as an int: 0 means false and any other value
                    // means true.
                    value = (0 != _reply.readInt());
                    return value;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
