package unnamed;

/**
 * A policy (see DefaultPolicy).
 */
public interface Policy {
}
