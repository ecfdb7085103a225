/* STAND-IN for RxJava 1's Action0 (not served under this name): the one member unnamed.TaskScheduler calls. */
package unnamed;

public interface Action {
    void call();
}
