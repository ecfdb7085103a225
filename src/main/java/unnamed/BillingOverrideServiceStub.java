/*
 * Converts a raw binder into a BillingOverrideService. A null binder gives null. An object in this
 * process that already implements the interface is returned as is. Any other binder is wrapped in
 * a BillingOverrideServiceProxy, which makes its calls across the binder.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class BillingOverrideServiceStub extends BaseBinderStub implements BillingOverrideService {
    public static BillingOverrideService asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // Android returns a non-null local interface only when the binder lives in this process
        // and was attached under this same descriptor string.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.apps.play.billingtestcompanion.aidl.IBillingOverrideService");
        if (queryLocalInterface instanceof BillingOverrideService) {
            return (BillingOverrideService) queryLocalInterface;
        }
        return new BillingOverrideServiceProxy(iBinder);
    }

    protected BillingOverrideServiceStub() {
        super(null);
    }
}
