/* STAND-IN for a Play Billing internal (not served): only the members unnamed.BillingOverrideServiceStub calls. */
package unnamed;

import android.os.IInterface;

/** The billing test companion's override service. */
public interface BillingOverrideService extends IInterface {
}
