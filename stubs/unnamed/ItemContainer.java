/* STAND-IN for a DataTransport internal (not served under this name): unnamed.ItemSet only extends it. */
package unnamed;

public interface ItemContainer {
}
