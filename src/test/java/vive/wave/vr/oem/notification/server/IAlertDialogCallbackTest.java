/*
 * Tests IAlertDialogCallback's binder dispatch: calls made through a proxy over a non-local binder
 * must reach a recording stub in order, and a transaction carrying another interface token must be
 * refused without running any callback.
 */
package vive.wave.vr.oem.notification.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class IAlertDialogCallbackTest {
    /**
     * Records callbacks in arrival order; JUnit builds a fresh instance for each test, so the list
     * starts empty.
     */
    private final List<String> calls = new ArrayList<>();

    private final IAlertDialogCallback.Stub stub = new IAlertDialogCallback.Stub() {
        @Override
        public void onSubmit() {
            calls.add("submit");
        }

        @Override
        public void onCancel() {
            calls.add("cancel");
        }
    };

    @Test
    public void callsThroughTheProxyReachTheStub() throws Exception {
        // A binder that is not local, as one from another process would be.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
                return stub.transact(code, data, reply, flags);
            }
        };
        // With no local interface attached to this binder, asInterface returns a proxy that sends
        // each call as a transaction.
        IAlertDialogCallback proxy = IAlertDialogCallback.Stub.asInterface(remote);

        proxy.onSubmit();
        proxy.onCancel();

        assertEquals(List.of("submit", "cancel"), calls);
    }

    @Test
    public void aTransactionWithAnotherInterfaceTokenIsRefused() throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("some.other.Interface");

        // Only the token differs from a genuine call, since the transaction code is onSubmit's
        // own.
        stub.transact(IAlertDialogCallback.Stub.TRANSACTION_onSubmit, data, reply, 0);

        // The refusal comes back in the reply, as it would across processes.
        assertThrows(SecurityException.class, reply::readException);
        // No entry means the token was checked before dispatch.
        assertEquals(List.of(), calls);
    }
}
