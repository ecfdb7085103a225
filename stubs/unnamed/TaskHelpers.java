/* STAND-IN for a Play services tasks internal (not served): only the members unnamed.TaskUtils calls. */
package unnamed;

public final class TaskHelpers {

    private TaskHelpers() {
    }

    /** A task already completed with the given result. */
    public static <T> Event<T> forResult(T result) {
        TaskCompleter<T> completer = new TaskCompleter<>(null);
        completer.trySetResult(result);
        return completer.getTask();
    }
}
