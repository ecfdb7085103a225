package unnamed;

import kotlin.jvm.internal.Lambda;

/**
 * Shared two-argument function that delegates equality to Ou.a; use INSTANCE.
 */
final class EqualsFunction extends Lambda<Boolean>
  implements eq<Object, Object, Boolean> {

    public static final EqualsFunction INSTANCE;

    @Override
    public Boolean m(Object first, Object second) {
        return Ou.a(first, second);
    }

    EqualsFunction() {
        super(2);
    }

    static {
        EqualsFunction instance = new EqualsFunction();
        INSTANCE = instance;
    }
}
