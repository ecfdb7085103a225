/* STAND-IN for kotlinx.coroutines' distinct-until-changed flow under its shrunk name (not served under this name): only the members unnamed.Distinct uses. */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Passes on the values of the upstream flow, dropping each value whose key is equivalent to the key
 * of the value passed on before it.
 */
public final class Ph<T> implements ro<T> {
    private static final Object NO_KEY = new Object();

    final ro<? extends T> c;
    public final Function1<? super T, ?> d;
    public final Function2<Object, Object, Boolean> f;

    public Ph(ro<? extends T> upstream, Function1<? super T, ?> keySelector, Function2<Object, Object, Boolean> areEquivalent) {
        this.c = upstream;
        this.d = keySelector;
        this.f = areEquivalent;
    }

    @Override
    public Object a(final so<? super T> collector, Continuation<? super kotlin.Unit> continuation) {
        final Object[] previousKey = {NO_KEY};
        return c.a(new so<T>() {
            @Override
            public Object b(T value, Continuation<? super kotlin.Unit> cont) {
                Object key = d.invoke(value);
                if (previousKey[0] != NO_KEY && Boolean.TRUE.equals(f.invoke(previousKey[0], key))) {
                    return kotlin.Unit.INSTANCE;
                }
                previousKey[0] = key;
                return collector.b(value, cont);
            }
        }, continuation);
    }
}
