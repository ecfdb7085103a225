/*
 * Package-private Policy implementation that declares no members of its own.
 */
package unnamed;

final class DefaultPolicy implements Policy {
}
