/* STAND-IN for a Play services Drive internal (not served): only what unnamed.RealtimeServiceProxy uses. */
package unnamed;

import android.os.IInterface;

/** The Drive realtime service. */
public interface RealtimeService extends IInterface {
}
