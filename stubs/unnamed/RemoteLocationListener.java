/* STAND-IN for a Play services location internal (not served): only what unnamed.LocationListenerProxy uses. */
package unnamed;

import android.os.IInterface;

/** A remote location listener. */
public interface RemoteLocationListener extends IInterface {
}
