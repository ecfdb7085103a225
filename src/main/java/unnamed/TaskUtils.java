/*
 * Combines two tasks into one whose outcome is the first success or failure that either reports.
 * Both continuations run inline on the completing thread through a direct executor and feed the
 * same completer.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskUtils {

  private static final Executor directExecutor = Runnable::run;

  private TaskUtils() {
  }

  private static Event forwardResult(
          TaskCompleter completer,
          AtomicBoolean alreadyForwarded,
          CancellationSource cancellation,
          Event otherTask) {
    // A success or an exception is forwarded to the completer. Only a task with neither reaches
    // the flag: the first such task sets it, and the second cancels the shared source whose token
    // the completer was built with.
    if (otherTask.isSuccessful()) {
      completer.trySetResult(otherTask.getResult());
    } else if (otherTask.getException() != null) {
      completer.trySetException(otherTask.getException());
    } else if (alreadyForwarded.getAndSet(true)) {
      // Both tasks were cancelled.
      cancellation.cancel();
    }
    return TaskHelpers.forResult(null);
  }

  public static <T> Event<T> whenEither(Event<T> task1, Event<T> task2) {
    CancellationSource cancellation = new CancellationSource();
    TaskCompleter completer = new TaskCompleter(cancellation.getToken());
    AtomicBoolean alreadyForwarded = new AtomicBoolean(false);
    TaskContinuation continuation =
            (otherTask) ->
                    forwardResult(completer, alreadyForwarded, cancellation, otherTask);
    task1.continueWithTask(directExecutor, continuation);
    task2.continueWithTask(directExecutor, continuation);
    return completer.getTask();
  }
}
