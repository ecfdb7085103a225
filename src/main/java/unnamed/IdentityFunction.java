package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Shared one-argument function returning its argument unchanged; use INSTANCE.
 */
final class IdentityFunction extends Lambda<Object>
  implements Function1<Object, Object> {

    public static final IdentityFunction INSTANCE;

    @Override
    public Object invoke(Object value) {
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
