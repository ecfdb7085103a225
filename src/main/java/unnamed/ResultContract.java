/*
 * Combines BaseContract and ResultDescriptor for result type R, adding no members.
 */
package unnamed;

public interface ResultContract<R> extends BaseContract<R>, ResultDescriptor<R> {
}
