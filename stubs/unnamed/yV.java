/* STAND-IN for RxJava 1's Scheduler under its shrunk name (not served under this name): unnamed.DeprecatedWrappers only names it. */
package unnamed;

public abstract class yV {
}
