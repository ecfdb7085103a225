/*
 * Executor that runs each task at once on the calling thread, after Kotlin's parameter check
 * rejects a null task with a NullPointerException.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import java.util.concurrent.Executor;

public enum DirectExecutor implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable command) {
        Intrinsics.checkNotNullParameter(command, "command");

        command.run();
    }

    @Override
    public String toString() {
        return "DirectExecutor";
    }
}
