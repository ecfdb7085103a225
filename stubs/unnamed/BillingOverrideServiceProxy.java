/* STAND-IN for a Play Billing internal (not served): only the members unnamed.BillingOverrideServiceStub calls. */
package unnamed;

import android.os.IBinder;

/** Calls a remote BillingOverrideService through its binder. */
public class BillingOverrideServiceProxy extends RemoteProxy implements BillingOverrideService {

    public BillingOverrideServiceProxy(IBinder remote) {
        super(remote, "com.google.android.apps.play.billingtestcompanion.aidl.IBillingOverrideService");
    }
}
