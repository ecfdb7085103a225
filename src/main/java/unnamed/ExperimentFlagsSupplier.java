/*
 * Static facade over one shared ExperimentFlagsImpl: each static check calls the singleton's
 * get(), which returns the same instance captured by Suppliers.ofInstance when the singleton was
 * created.
 */
package unnamed;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class ExperimentFlagsSupplier implements Supplier<ExperimentFlags> {

  private static ExperimentFlagsSupplier instance =
      new ExperimentFlagsSupplier();

  private final Supplier<ExperimentFlags> source =
      Suppliers.ofInstance(new ExperimentFlagsImpl());

  public static boolean isFirstFlagEnabled() {
    return instance.get().isFirstFlagEnabled();
  }

  public static boolean isSecondFlagEnabled() {
    return instance.get().isSecondFlagEnabled();
  }

  public static boolean isThirdFlagEnabled() {
    return instance.get().isThirdFlagEnabled();
  }

  @Override
  public ExperimentFlags get() {
    return source.get();
  }
}
