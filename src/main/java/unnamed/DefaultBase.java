/*
 * Concrete subclass of AbstractBase that adds no members, so it can be instantiated.
 */
package unnamed;

class DefaultBase extends AbstractBase {
    public DefaultBase() {}
}
