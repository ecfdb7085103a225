/*
 * Binder proxy that hands the remote IBinder and its interface descriptor to ServiceProxy.
 */
package unnamed;

import android.os.IBinder;

public final class RealtimeServiceProxy extends ServiceProxy implements RealtimeService {
    RealtimeServiceProxy(IBinder remote) {
        super(remote, "com.google.android.gms.drive.realtime.internal.IRealtimeService");
    }
}
