/*
 * Abstract handler for ActionRequest objects, with one shared static instance slot.
 */
package unnamed;

import java.io.IOException;

public abstract class ActionHandler {
    public static ActionHandler instance;

    public abstract void handle(ActionRequest request) throws IOException;
}
