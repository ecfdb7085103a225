/* STAND-IN for a DataTransport/protobuf message type (not served under this name): unnamed.ItemList only holds a list of them. */
package unnamed;

public class Item {
}
