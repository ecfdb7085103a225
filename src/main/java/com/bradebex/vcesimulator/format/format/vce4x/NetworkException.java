package com.bradebex.vcesimulator.format.format.vce4x;

/**
 * Exception wrapping a network failure.
 */
public class NetworkException extends RuntimeException {
    /**
     * The message comes from the cause's toString() when the cause is non-null.
     */
    public NetworkException(Throwable cause) {
        super(cause);
    }
}
