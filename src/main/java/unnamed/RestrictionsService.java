/*
 * Extends RestrictionsBase with a method opening a RestrictionsSession by name.
 */
package unnamed;

public interface RestrictionsService extends RestrictionsBase {

    RestrictionsSession openSession(String name);
}
