/*
 * Forwards events to an executor: onEvent drops unsuccessful events and, checking under the shared
 * lock, drops all events while the listener is null; the queued DispatchRunnable reaches listener
 * and lock through the static accessors.
 */
package unnamed;

import java.util.concurrent.Executor;

final class DeferredDispatcher implements EventListener {

  private final Executor executor;

  private final Object lock = new Object();

  private EventSink listener;

  public DeferredDispatcher(Executor executor, EventSink listener) {
    this.executor = executor;
    this.listener = listener;
  }

  static EventSink getListener(DeferredDispatcher dispatcher) {
    return dispatcher.listener;
  }

  static Object getLock(DeferredDispatcher dispatcher) {
    return dispatcher.lock;
  }

  @Override
  public final void onEvent(Event event) {
    if (!event.isSuccessful()) {
      return;

    }

    synchronized (lock) {
      if (listener == null) {
        return;

      }
    }

    executor.execute(new DispatchRunnable(this));
  }
}
