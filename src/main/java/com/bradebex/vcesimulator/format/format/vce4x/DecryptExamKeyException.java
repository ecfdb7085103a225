package com.bradebex.vcesimulator.format.format.vce4x;

/**
 * Exception thrown when a problem occurs while VCE4x exam key decryption.
 */
public class DecryptExamKeyException extends RuntimeException {

    private final String key;

    /**
     * Only the key is kept. No message is passed to the superclass, so getMessage() returns null.
     */
    public DecryptExamKeyException(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
