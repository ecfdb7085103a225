/*
 * Singleton two-argument Kotlin lambda that returns Ou.a applied to its two arguments; Distinct
 * uses it as its comparison.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class EqualsFunction extends Lambda<Boolean>
  implements Function2<Object, Object, Boolean> {

    public static final EqualsFunction INSTANCE;

    @Override
    public Boolean invoke(Object first, Object second) {
        return Ou.a(first, second);
    }

    EqualsFunction() {
        // Arity 2 is passed to Lambda to match Function2.
        super(2);
    }

    static {
        EqualsFunction instance = new EqualsFunction();
        INSTANCE = instance;
    }
}
