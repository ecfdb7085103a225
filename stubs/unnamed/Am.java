/* STAND-IN for a DataTransport settings value under its shrunk name (not served under this name): unnamed.Options only holds one. */
package unnamed;

public class Am {
}
