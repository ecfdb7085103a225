/*
 * Declares a generic type with one method that takes a so of T and a Kotlin Continuation and
 * returns Object.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface ro<T> {
    Object a(so<? super T> collector, Continuation<? super kotlin.Unit> continuation);
}
