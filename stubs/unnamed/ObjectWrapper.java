/* STAND-IN for a Play services internal (not served): only what unnamed.RemoteStatusService uses. */
package unnamed;

import android.os.IInterface;

/** An object passed across a binder. */
public interface ObjectWrapper extends IInterface {
}
