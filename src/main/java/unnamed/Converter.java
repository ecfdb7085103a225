/*
 * Declares a one-method conversion from a source value to a result.
 */
package unnamed;

public interface Converter<T,R> {
    R call(T source);
}
