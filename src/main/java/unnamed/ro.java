package unnamed;

/**
 * Declares a single abstract method, so implementations can be written as lambdas.
 */
public interface ro<T> {
    Object a(so<? super T> collector, Uc<? super A00> continuation);
}
