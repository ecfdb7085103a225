/*
 * One-shot latch: await blocks until open is called, after which every current and later await
 * returns at once; opened never resets, and an interrupted wait is rethrown as RuntimeException.
 */
package unnamed;

public class BlockingGate {

    private final Object lock = new Object();
    private boolean opened;

    public void open() {
        synchronized (lock) {
            opened = true;
            lock.notifyAll();
        }
    }

    public void await() {
        synchronized (lock) {
            if (opened) {
                return;
            }
            try {
                while (!opened) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

}
