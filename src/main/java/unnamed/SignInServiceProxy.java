/*
 * Client-side binder proxy that sends sign-in and revoke-access requests to the remote service
 * named by the interface descriptor. Each request writes the callbacks binder and then the options
 * into a parcel and sends it with its own transaction code.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class SignInServiceProxy extends BaseServiceProxy implements IInterface {

    SignInServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.auth.api.signin.internal.ISignInService");
    }

    public final void sendSignInRequest(SignInCallbacks signInCallbacks, GoogleSignInOptions googleSignInOptions) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        ParcelUtils.writeInterface(obtainParcel, signInCallbacks);
        ParcelUtils.writeParcelable(obtainParcel, googleSignInOptions);
        // The transaction codes and the write order must match what the remote side reads.
        transact(103, obtainParcel);
    }

    public final void sendRevokeAccessRequest(SignInCallbacks signInCallbacks, GoogleSignInOptions googleSignInOptions) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        ParcelUtils.writeInterface(obtainParcel, signInCallbacks);
        ParcelUtils.writeParcelable(obtainParcel, googleSignInOptions);
        transact(102, obtainParcel);
    }
}
