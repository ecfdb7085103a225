package unnamed;

/**
 * The ConfigProvider ProviderHolder holds.
 */
public class DefaultProvider implements ConfigProvider {
}
