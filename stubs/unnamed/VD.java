/* STAND-IN for RxJava 1's Observable under its shrunk name (not served under this name): only the nested types unnamed.DeprecatedWrappers names. */
package unnamed;

public class VD<T> {

    /** Stand-in for Observable.OnSubscribe. */
    public interface a<T> {
    }

    /** Stand-in for Observable.Operator. */
    public interface b<R, T> {
    }
}
