package unnamed;

/**
 * Told the address the user asked a new password for in the RestorePasswordDialog.
 */
public interface RestorePasswordListener {

    void dialogSend(String email);
}
