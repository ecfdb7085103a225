/*
 * Contract for a typed value obtained by invoking with arguments or directly.
 */
package unnamed;

public interface Invocable<T> {
  T invoke(Object... args);

  T get();
}
