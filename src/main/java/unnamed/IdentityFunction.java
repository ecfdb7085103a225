package unnamed;

import kotlin.jvm.internal.Lambda;

/**
 * Shared one-argument function returning its argument unchanged; use INSTANCE.
 */
final class IdentityFunction extends Lambda<Object>
  implements Qp<Object, Object> {

    public static final IdentityFunction INSTANCE;

    @Override
    public Object f(Object value) {
        return value;
    }

    IdentityFunction() {
        super(1);
    }

    static {
        IdentityFunction instance = new IdentityFunction();
        INSTANCE = instance;
    }
}
