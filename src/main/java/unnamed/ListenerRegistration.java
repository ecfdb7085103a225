/*
 * A ThreadConfig task whose unregister step passes the stored listener to the owner's service
 * through registerOnMeasurementEventListener.
 */
package unnamed;

final class ListenerRegistration extends ThreadConfig.Task {
    private final ThreadConfig.EventListener listener;
    private final ThreadConfig owner;

    ListenerRegistration(ThreadConfig owner, ThreadConfig.EventListener listener) {
        // The qualified super call ties this task to the owner as its enclosing instance.
        owner.super();
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    final void unregister() {
        Checks.checkNotNull(ThreadConfig.getService(this.owner)).registerOnMeasurementEventListener(this.listener);
    }
}
