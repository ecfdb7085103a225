/* STAND-IN for a Play services base internal (not served): only the members unnamed.SignedOutDisconnector uses. */
package unnamed;

/** Owns one connection. */
public class ConnectionOwner {
    final ConnectionManager connection;

    public ConnectionOwner(ConnectionManager connection) {
        this.connection = connection;
    }
}
