/*
 * Runnable that, holding the owner's lock, passes the result's value to the owner's success
 * callback if one is set; the null check and the call happen under the same lock.
 */
package unnamed;

final class SuccessCallbackRunnable implements Runnable {
    final ResultTask owner;
    final Event result;

    SuccessCallbackRunnable(ResultTask owner, Event result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        Object lock = ResultTask.getLock(this.owner);
        synchronized (lock) {
            ResultTask task = this.owner;
            if (ResultTask.getCallback(task) != null) {
                ResultTask.getCallback(this.owner).onSuccess(result.getValue());
            }

        }
    }
}
