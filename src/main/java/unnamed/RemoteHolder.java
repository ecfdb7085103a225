/*
 * Gives access to a TaskOwner through a single getRemote accessor.
 */
package unnamed;

public interface RemoteHolder {
  TaskOwner getRemote();
}
