package com.bririvan.unionsdk.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * binder interface of the oaid service
 * aidl : com.uodis.opendevice.aidl.OpenDeviceIdentifierService
 */
public interface OpenDeviceIdentifier extends IInterface {
    /**
     * get oaid value
     * @return oaid value
     * @throws RemoteException
     */
    String getOaid() throws RemoteException;
    /**
     * is support oaid
     * @return is true
     * @throws RemoteException
     */
    boolean isSupported() throws RemoteException;

    abstract class Stub extends Binder implements OpenDeviceIdentifier{
        /**
         * Cast an IBinder object into an OpenDeviceIdentifier
         * interface, generating a proxy if needed.
         */
        public static OpenDeviceIdentifier asInterface(IBinder obj) {
            // Callers in the same process get the local object directly. Otherwise Proxy marshals
            // each call across the binder. A local object of another type also falls back to
            // Proxy.
            if (obj == null) {
                return null;
            }
            IInterface localInterface = obj.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            if (localInterface != null) {
                if (localInterface instanceof OpenDeviceIdentifier) {
                    return (OpenDeviceIdentifier) localInterface;
                }
            }
            return new Proxy(obj);
        }
        private static class Proxy implements OpenDeviceIdentifier {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }
            @Override
            public IBinder asBinder() {
                return this.remote;
            }
            @Override
            public String getOaid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must match the descriptor the service checks. The transaction
                    // codes 1 and 2 must match its method order.
                    data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    // Flag 0 makes a blocking call, so the reply parcel is filled when transact
                    // returns.
                    this.remote.transact(1,data, reply, 0);
                    // Rethrows any exception written by the service before the result is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Recycled in finally so both parcels go back to the pool even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSupported() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    this.remote.transact(2,data, reply, 0);
                    reply.readException();
                    // The boolean arrives as an int, and any non-zero value counts as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
