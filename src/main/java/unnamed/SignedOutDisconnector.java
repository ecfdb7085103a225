/*
 * Runnable that finds the session for the owner's connection through ConnectionManager and logs
 * the session's class name with a signed-out disconnect message.
 */
package unnamed;

final class SignedOutDisconnector implements Runnable {

    final ConnectionOwner owner;

    SignedOutDisconnector(final ConnectionOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ConnectionManager.getSession(owner.connection)
                .log(ConnectionManager.getSession(owner.connection)
                        .getClass().getName().concat(" disconnecting because it was signed out."));
    }

}
