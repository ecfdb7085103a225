/* STAND-IN for a base class of Jackson's FastDoubleParser (package-private there): unnamed.FallbackFilter only extends it. */
package unnamed;

public class CharReader {
}
