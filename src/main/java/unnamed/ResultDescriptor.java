package unnamed;

/**
 * One of the two base interfaces of ResultContract.
 */
public interface ResultDescriptor<R> {
}
