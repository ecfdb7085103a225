/* STAND-IN for a Play services base internal (not served): only the members unnamed.SignedOutDisconnector calls. */
package unnamed;

/** Keeps the session of a connection. */
public class ConnectionManager {

    /** A connected session; log records a message about it. */
    public interface Session {
        void log(String message);
    }

    private final Session session;

    public ConnectionManager(Session session) {
        this.session = session;
    }

    static Session getSession(ConnectionManager manager) {
        return manager.session;
    }
}
