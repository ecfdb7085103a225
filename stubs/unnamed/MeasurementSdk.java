/* STAND-IN for a Firebase measurement internal (not served): only the members unnamed.EventForwarder uses. */
package unnamed;

/** The measurement SDK's listener types. */
public final class MeasurementSdk {

    /** Told of each logged event: origin, name, parameters and time; same call as the app's EventCallback. */
    public interface OnEventListener extends EventCallback {
    }

    private MeasurementSdk() {
    }
}
