/* STAND-IN for Jackson's IOContext (not served under this name): unnamed.StreamFilter only names it. */
package unnamed;

public class FilterContext {
}
