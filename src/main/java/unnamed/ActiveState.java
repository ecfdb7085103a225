/*
 * Singleton state whose only behavior is printing itself as "Active".
 */
package unnamed;

final class ActiveState implements SubscriptionState {

  public static final ActiveState INSTANCE = new ActiveState();

  private ActiveState() {
  }

  @Override
  public String toString() {
    return "Active";
  }
}
