package unnamed;

/**
 * Posted when the user has logged out of the account.
 */
public class LogoutEvent {
}
