package unnamed;

/**
 * Base contract of RestrictionsService.
 */
public interface RestrictionsBase {
}
