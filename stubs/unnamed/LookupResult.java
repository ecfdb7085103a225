/* STAND-IN for a Joda-Time formatter internal (not served under this name): unnamed.ValueSource only names it. */
package unnamed;

public class LookupResult {
}
