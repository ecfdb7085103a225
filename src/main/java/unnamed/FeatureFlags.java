/*
 * Exposes one static boolean through a getter; it starts false.
 */
package unnamed;

@Deprecated
public class FeatureFlags {
	private static boolean enabled;

	public static boolean getEnabled() {
		return enabled;
	}
}
