/* STAND-IN for a Play services internal (not served): only the members unnamed.ConfigProfile uses. */
package unnamed;

/** Makes resolvers for a profile. */
public interface ResolverFactory {
}
