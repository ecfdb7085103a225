/* STAND-IN for a DataTransport module method (not served under this name): the one member unnamed.SingletonProvider calls. */
package unnamed;

public final class SessionDependencyFactory {

    private SessionDependencyFactory() {
    }

    /** A new session. */
    public static ExamSession provide() {
        return new ExamSession();
    }
}
