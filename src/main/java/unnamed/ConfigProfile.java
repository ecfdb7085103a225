/*
 * Abstract configuration profile exposing parser, resolver, validation level, access mode,
 * namespace and lenience, with shared instances built through ConfigFactory that share namespace,
 * lenience and read-write access.
 */
package unnamed;

public abstract class ConfigProfile {

  /**
   * Public default profile, with every validation check enabled.
   */
  public static final ConfigProfile DEFAULT = new ConfigFactory()
          .withNamespace("")
          .withLenient(false)
          .withChecks(ValidationLevel.ALL_CHECKS)
          .withAccessMode(AccessMode.READ_AND_WRITE)
          .build();

  /**
   * Package-private profile that disables validation checks but otherwise matches DEFAULT.
   */
  static final ConfigProfile UNCHECKED = new ConfigFactory()
          .withNamespace("")
          .withLenient(false)
          .withChecks(ValidationLevel.NO_CHECKS)
          .withAccessMode(AccessMode.READ_AND_WRITE)
          .build();

  static {
    new ConfigFactory()
          .withNamespace("")
          .withLenient(false)
          .withChecks(ValidationLevel.SKIP_COMPLIANCE_CHECK)
          .withAccessMode(AccessMode.READ_AND_WRITE)
          .build();
  }

  public abstract ValueParser getParser();

  public abstract ResolverFactory getResolver();

  public abstract ValidationLevel getChecks();

  public abstract AccessMode getAccessMode();

  public abstract String getNamespace();

  public abstract boolean isLenient();
}
