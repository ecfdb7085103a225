/* STAND-IN for an Install Referrer library internal (not served): only the members unnamed.InstallReferrerServiceProxy calls. */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/** The Play Store's install referrer service. */
public interface GetInstallReferrerService extends IInterface {
    Bundle getInstallReferrer(Bundle request) throws RemoteException;
}
