/* STAND-IN for a Joda-Time formatter internal (not served): unnamed.ValueSource only names it. */
package unnamed;

public class LookupResult {
}
