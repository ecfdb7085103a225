/* STAND-IN for a Play Billing internal (not served): only the members unnamed.BillingOverrideServiceStub calls. */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** A local binder; registers itself under the descriptor when one is given. */
public class BaseBinderStub extends Binder implements IInterface {

    protected BaseBinderStub(String descriptor) {
        if (descriptor != null) {
            attachInterface(this, descriptor);
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
