/*
 * Checked exception with an optional detail message, so callers must catch or declare it.
 */
package com.welritix.utilsdk.billing.obfuscator;

public class ValidationException extends Exception {
    public ValidationException() {
        super();
    }

    public ValidationException(String s) {
        super(s);
    }
}
