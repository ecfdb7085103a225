/*
 * Job outcomes, each carrying a fixed integer code from 0 to 3, exposed through getCode.
 */
package unnamed;

public enum JobResult {
    UNKNOWN(0),
    SUCCESS(1),
    FAILURE(2),
    BACKOFF(3);

    private final int code;

    JobResult(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
