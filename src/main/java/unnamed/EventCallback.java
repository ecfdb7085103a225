/*
 * Callback receiving an event as two strings, a Bundle and a long.
 */
package unnamed;

import android.os.Bundle;

public interface EventCallback {
    void onEvent(String value_1, String value_2, Bundle value_3, long value_4);
}
