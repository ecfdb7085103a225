/*
 * Callback that accepts two Object arguments and may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface ThrowingBiConsumer<T> {
    void accept(Object first, Object second) throws IOException;
}
