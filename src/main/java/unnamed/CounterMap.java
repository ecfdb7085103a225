/*
 * Holds a private String-to-Integer HashMap that the constructor creates empty.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class CounterMap
{
    private final Map<String, Integer> counts;

    public CounterMap() {
        this.counts = new HashMap<String, Integer>();
    }
}
