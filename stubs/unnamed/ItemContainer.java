/* STAND-IN for a DataTransport internal (not served): unnamed.ItemSet only extends it. */
package unnamed;

public interface ItemContainer {
}
