package com.bradebex.vcesimulator.account;

import com.bradebex.vcesimulator.R;

/**
 * Outcome of an account action on the account server (register, log in, restore password,
 * feedback). On success the server names the user by id and key; on failure it gives an error
 * code, which getMessageResId turns into the app's message.
 */
public class BradebexAccountActionResult {

    /** The server's error codes. */
    public static final String ERROR_EMAIL_TAKEN = "email_taken";
    public static final String ERROR_WRONG_CREDENTIALS = "wrong_credentials";
    public static final String ERROR_UNKNOWN_EMAIL = "unknown_email";
    public static final String ERROR_BAD_SIGNATURE = "bad_signature";

    private boolean success;
    private int userId;
    private String userKey;
    private String error;

    public boolean isSuccessful() {
        return success;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserKey() {
        return userKey;
    }

    public String getError() {
        return error;
    }

    /**
     * The message for the server's error code; an unknown or missing code gets the generic one.
     */
    public int getMessageResId() {
        if (ERROR_EMAIL_TAKEN.equals(error)) {
            return R.string.notification_bradebexAccount_emailAlreadyRegistered;
        }
        if (ERROR_WRONG_CREDENTIALS.equals(error)) {
            return R.string.notification_bradebexAccount_wrongCredentials;
        }
        if (ERROR_UNKNOWN_EMAIL.equals(error)) {
            return R.string.notification_bradebexAccount_unknownEmail;
        }
        return R.string.notification_bradebexAccount_unknownError;
    }
}
