package unnamed;

/**
 * Simple utility class for sharing converter implementations.
 *
 * <p>All members are public static.
 *
 */
public final class CommonFunctions
{
    private CommonFunctions()
    {
        throw new IllegalStateException("No instances!");
    }

    /**
     * Always returns {@code true}.
     */
    public static <T> Converter<? super T, Boolean> alwaysTrue()
    {
        // A shared enum singleton. It ignores its argument, including null.
        return TrueFunction.INSTANCE;
    }

    /**
     * Returns the identity converter.
     *
     */
    @SuppressWarnings("unchecked")
    public static <T> Converter<T, T> identity()
    {
        // The unchecked cast holds because the argument is returned unchanged.
        return (Converter<T, T>)  IdentityFunction.INSTANCE;
    }

    // implementations

    enum TrueFunction implements Converter<Object, Boolean>
    {
        INSTANCE;

        @Override
        public Boolean call(Object ignored)
        {
            return true;
        }
    }

    enum IdentityFunction implements Converter<Object, Object>
    {
        INSTANCE;

        @Override
        public Object call(Object o)
        {
            return o;
        }
    }
}
