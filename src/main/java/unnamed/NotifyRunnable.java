/*
 * Runnable that passes an Event's result, checked as non-null, to the listener held by a
 * ListenerHolder, and does nothing when no listener is set.
 */
package unnamed;

final class NotifyRunnable implements Runnable {
    final Event result;
    final ListenerHolder owner;

    NotifyRunnable(ListenerHolder owner, Event result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        // The null check and the call share the owner's lock.
        synchronized (ListenerHolder.getLock(this.owner)) {
            if (ListenerHolder.getListener(this.owner) != null) {
                ListenerHolder.getListener(this.owner).onComplete(Checks.checkNotNull(this.result.getResult()));
            }
        }
    }
}
