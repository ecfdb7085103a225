/* STAND-IN for a DataTransport internal (not served under this name): unnamed.ComponentFactory only passes it on. */
package unnamed;

public interface ComponentSource {
}
