/* STAND-IN for AndroidX core's IUnusedAppRestrictionsBackportCallback AIDL interface (not in core 1.6.0): only the members unnamed.UnusedAppRestrictionsService calls. */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface RestrictionsBinder extends IInterface {
    String DESCRIPTOR = "androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportCallback";

    /** Local side of the binder. */
    abstract class Stub extends Binder implements RestrictionsBinder {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder is in this process, a proxy over it otherwise; null for
         * a null binder.
         */
        public static RestrictionsBinder asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RestrictionsBinder) {
                return (RestrictionsBinder) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static final class Proxy implements RestrictionsBinder {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
