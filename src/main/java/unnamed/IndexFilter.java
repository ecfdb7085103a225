package unnamed;

/**
 * Index predicate: true means the index passes the filter.
 */
public interface IndexFilter
{
    /**
     * @param index index to test for filter
     */
	boolean accepts(int index);
}
