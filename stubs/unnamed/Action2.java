/* STAND-IN for an RxJava 1 one-argument action (not served under this name): the one member unnamed.Completable implements. */
package unnamed;

public interface Action2<T> {
    void call(T value);
}
