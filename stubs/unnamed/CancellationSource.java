/* STAND-IN for a Play services tasks internal (not served): only the members unnamed.TaskUtils calls. */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Cancels the tasks that were made with its token. */
public final class CancellationSource {

    /** Tells the tasks made with it when the source is cancelled. */
    public static final class Token {
        private final List<Runnable> actions = new ArrayList<>();
        private boolean canceled;

        /** Runs the action when the source is cancelled (at once if it already is). */
        void onCanceled(Runnable action) {
            synchronized (this) {
                if (!canceled) {
                    actions.add(action);
                    return;
                }
            }
            action.run();
        }

        void cancel() {
            List<Runnable> toRun;
            synchronized (this) {
                if (canceled) {
                    return;
                }
                canceled = true;
                toRun = new ArrayList<>(actions);
                actions.clear();
            }
            for (Runnable action : toRun) {
                action.run();
            }
        }
    }

    private final Token token = new Token();

    public Token getToken() {
        return token;
    }

    public void cancel() {
        token.cancel();
    }
}
