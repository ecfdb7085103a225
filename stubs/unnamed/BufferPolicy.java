/* STAND-IN for kotlinx.coroutines' BufferOverflow (not served under this name): what a full buffer does. */
package unnamed;

public enum BufferPolicy {
    SUSPEND,
    DROP_OLDEST,
    DROP_LATEST
}
