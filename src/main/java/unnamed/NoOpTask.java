/*
 * Singleton subscription that always reports done and ignores cancel.
 */
package unnamed;

public enum NoOpTask implements Subscription {
  INSTANCE;

  @Override
  public boolean isDone() {
    return true;
  }

  @Override
  public void cancel() {
  }
}
