/*
 * Binder interface for one remote call exchanging wrapped objects; it may throw RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteStatusService extends IInterface {
    ObjectWrapper fetchStatus(ObjectWrapper request, int kind, int version, String identifier, int attempt) throws RemoteException;
}
