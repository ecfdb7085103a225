/* STAND-IN for a Joda-Time formatter internal (not served under this name): unnamed.TextSearcher only names it. */
package unnamed;

public class CharTable {
}
