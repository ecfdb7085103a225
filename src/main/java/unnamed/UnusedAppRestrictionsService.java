/*
 * Binder interface whose Stub handles incoming calls. The constructor attaches the stub under
 * DESCRIPTOR, the dollar-separated name with its dollars turned into dots. onTransact reads a
 * strong binder for code 1, wraps it with RestrictionsBinder.Stub.asInterface and passes it to
 * registerBinder.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UnusedAppRestrictionsService extends IInterface {

    String DESCRIPTOR = "androidx$core$app$unusedapprestrictions$IUnusedAppRestrictionsBackportService".replace('$', '.');

    void registerBinder(RestrictionsBinder binder);

    abstract class Stub extends Binder implements UnusedAppRestrictionsService
    {

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            String descriptor = DESCRIPTOR;
            // For codes 1 through 16777215, the parcel must start with an interface token equal to
            // DESCRIPTOR. enforceInterface throws otherwise, before any dispatch.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(descriptor);
            }
            // This code gets the descriptor string as its reply without the token check. Codes
            // other than this one and 1 go to Binder's own handling.
            if (code == 1598968902) {
                reply.writeString(descriptor);
                return true;
            } else if (code == 1) {
                this.registerBinder(RestrictionsBinder.Stub.asInterface(data.readStrongBinder()));
                return true;
            } else {
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
