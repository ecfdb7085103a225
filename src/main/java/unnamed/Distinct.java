/*
 * Wraps an ro flow in a Ph built from an identity key selector and an equality comparison. A flow
 * that is already a bU, or that is already wrapped with these same functions, is returned
 * unchanged.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

final class Distinct {

    /**
     * Shared singleton instances, so that the reference checks in distinctWith can recognise flows
     * that distinct has already wrapped.
     */
    private static final Function1<Object, Object> IDENTITY_FUNCTION = IdentityFunction.INSTANCE;
    private static final Function2<Object, Object, Boolean> EQUALS_FUNCTION = EqualsFunction.INSTANCE;

    public static final <T> ro<T> distinct(ro<? extends T> flow) {
        if (flow instanceof bU) {
            return (ro<T>) flow;
        } else {
            return Distinct.distinctWith(flow, IDENTITY_FUNCTION, EQUALS_FUNCTION);
        }
    }

    private static final <T> ro<T> distinctWith(ro<? extends T> flow, Function1<? super T, ? extends Object> areEquivalentKeySelector, Function2<Object, Object, Boolean> areEquivalentSlow) {
        if (flow instanceof Ph) {
            // Compares references, not values. A Ph built with these exact selector and comparator
            // objects is reused, so repeated calls do not wrap a flow twice.
            if (((Ph) flow).d == areEquivalentKeySelector && ((Ph) flow).f == areEquivalentSlow) {
                return (ro<T>) flow;
            }
        }
        return (ro<T>) (new Ph(flow, areEquivalentKeySelector, areEquivalentSlow));
    }

}
