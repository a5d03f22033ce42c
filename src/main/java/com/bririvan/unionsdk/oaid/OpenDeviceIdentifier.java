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
            // Callers in the same process get the local object directly. Otherwise Proxy2 marshals
            // each call across the binder. A local object of another type also falls back to
            // Proxy2.
            if (obj == null) {
                return null;
            }
            IInterface iIninterface = obj.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            if (iIninterface != null) {
                if (iIninterface instanceof OpenDeviceIdentifier) {
                    return (OpenDeviceIdentifier) iIninterface;
                }
            }
            return new Proxy2(obj);
        }
        private static class Proxy2 implements OpenDeviceIdentifier {
            public IBinder remote;

            public Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }
            @Override
            public IBinder asBinder() {
                return this.remote;
            }
            @Override
            public String getOaid() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // The token must match the descriptor the service checks. The transaction
                    // codes 1 and 2 must match its method order.
                    obtain.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    // Flag 0 makes a blocking call, so the reply parcel is filled when transact
                    // returns.
                    this.remote.transact(1,obtain, obtain2, 0);
                    // Rethrows any exception written by the service before the result is read.
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    // Recycled in finally so both parcels go back to the pool even when transact
                    // throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean isSupported() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    this.remote.transact(2,obtain, obtain2, 0);
                    obtain2.readException();
                    // The boolean arrives as an int, and any non-zero value counts as true.
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
