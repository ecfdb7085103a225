package unnamed;

/**
 * A session that RestrictionsService.openSession opens.
 */
public interface RestrictionsSession {
}
