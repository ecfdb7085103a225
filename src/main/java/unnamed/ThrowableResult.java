package unnamed;

/** Base type that supplies a <code>Throwable</code>. */
public abstract class ThrowableResult {

  protected ThrowableResult() {}

  /**
   * Protected, so only subclasses and this package can read the throwable.
   */
  protected abstract Throwable getThrowable();
}
