package unnamed;

/**
 * Provides configuration (see ProviderHolder).
 */
public interface ConfigProvider {
}
