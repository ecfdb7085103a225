/*
 * Holds one process-wide ConfigProvider, a DefaultProvider created at class initialization.
 */
package unnamed;

public final class ProviderHolder {
    private static ConfigProvider provider = new DefaultProvider();

    static ConfigProvider getProvider() {
        return provider;
    }
}
