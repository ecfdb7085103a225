/* STAND-IN for a Firebase measurement internal (not served): only what unnamed.StringProviderProxy uses. */
package unnamed;

import android.os.IInterface;

/** A remote provider of strings. */
public interface StringProvider extends IInterface {
}
