/*
 * Binder IPC plumbing for a callback with two methods that take no arguments and return nothing. A
 * caller gets an IAlertDialogCallback from Stub.asInterface. In the same process this is the local
 * Stub subclass itself; otherwise it is a Proxy that writes the interface token into a Parcel and
 * sends a transaction code through transact. On the receiving side, onTransact checks the token,
 * dispatches the code to onSubmit or onCancel, and writes a no-exception reply that the proxy
 * reads back.
 */
package vive.wave.vr.oem.notification.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAlertDialogCallback extends IInterface {
    void onSubmit() throws RemoteException;
    void onCancel() throws RemoteException;

    public static abstract class Stub extends Binder implements IAlertDialogCallback {
        private static final String DESCRIPTOR = "vive.wave.vr.oem.notification.server.IAlertDialogCallback";
        /**
         * Both codes are offsets from FIRST_CALL_TRANSACTION, and Proxy and onTransact must agree
         * on them, so renumbering breaks peers that were built with the old values.
         */
        static final int TRANSACTION_onSubmit = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onCancel = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface return this
            // object directly, with no proxy in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAlertDialogCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local interface here, so it falls through and
            // gets wrapped in a Proxy.
            if (((iin != null) && (iin instanceof IAlertDialogCallback))) {
                return ((IAlertDialogCallback) iin);
            }
            return new vive.wave.vr.oem.notification.server.IAlertDialogCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a descriptor query with DESCRIPTOR, so the other side can check which
                // interface this binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSubmit: {
                    // enforceInterface throws instead of dispatching when the parcel's token
                    // differs from DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    this.onSubmit();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCancel: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onCancel();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes this interface does not define go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements vive.wave.vr.oem.notification.server.IAlertDialogCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onSubmit() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags of 0 make the call synchronous, so the caller blocks until the remote
                    // onSubmit returns.
                    mRemote.transact(Stub.TRANSACTION_onSubmit, _data, _reply, 0);
                    // readException rethrows any exception the remote side reported. The finally
                    // block recycles both parcels even if transact throws.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCancel() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onCancel, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
