/*
 * Adds nothing to BaseType beyond a public no-argument constructor.
 */
package unnamed;

class DefaultSubclass extends BaseType {
  public DefaultSubclass() {
    super();
  }
}
