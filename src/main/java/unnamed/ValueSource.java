/*
 * Gives int values by key for a LookupResult, with a default, and a count.
 */
package unnamed;

public interface ValueSource {

    int getValueForKey(LookupResult result, String key, int defaultValue);

    int count();
}
