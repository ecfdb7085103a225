/*
 * Delivers one event to the owner Dispatcher's listener while holding that Dispatcher's lock,
 * skipping delivery when the listener is null.
 */
package unnamed;

final class DispatchTask implements Runnable {

  final Dispatcher owner;

  final Event event;

  DispatchTask(Dispatcher owner, Event event) {
    this.owner = owner;
    this.event = event;
  }

  @Override
  public final void run() {
    synchronized (Dispatcher.getLock(owner)) {
      if (Dispatcher.getListener(owner) != null) {
        Dispatcher.getListener(owner).handle(event);
      }
    }
  }
}
