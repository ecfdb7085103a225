/*
 * Builds a Name{key=value, ...} string from entries kept in a singly linked list. A sentinel head
 * node lets appends go through tail with no special case for the first entry. toString walks from
 * head.next, so the sentinel never prints. Both add methods return this for chaining.
 */
package unnamed;

import java.util.Arrays;

public final class ToStringHelper {
    private final String name;
    private final Node head;
    private Node tail;

    ToStringHelper(String name, ConstructorMarker marker) {
        this.head = new Node(null);
        this.tail = this.head;
        // Fails fast with a NullPointerException when the name is null.
        name.getClass();
        this.name = name;
    }

    public ToStringHelper addErrorCode(String name, int value) {
        String valueText = String.valueOf(value);
        Node valueNode = new ErrorCodeNode(null);
        this.tail.next = valueNode;
        this.tail = valueNode;
        valueNode.value = valueText;
        // The label is fixed to errorCode whatever name is passed, and the int is stored as its
        // decimal text.
        valueNode.name = "errorCode";
        return this;
    }

    public ToStringHelper addParam(String name, Object value) {
        Node valueNode = new Node(null);

        this.tail.next = valueNode;
        this.tail = valueNode;
        valueNode.value = value;
        valueNode.name = name;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder(32);
        stringBuilder.append(this.name).append('{');
        String nodeSeparator = "";

        for (Node node = this.head.next; node != null; node = node.next) {
            Object nodeValue = node.value;
            boolean omitNullValue = node instanceof ErrorCodeNode;
            stringBuilder.append(nodeSeparator);
            String nodeName = node.name;
            if (nodeName != null) {
                stringBuilder.append(nodeName).append('=');
            }

            // Arrays are wrapped and deep-printed, then the outer brackets are cut off: an int
            // array {1, 2} becomes [[1, 2]] and is appended as [1, 2].
            if (nodeValue != null && nodeValue.getClass().isArray()) {
                Object[] objectArray = new Object[]{nodeValue};
                String allParams = Arrays.deepToString(objectArray);
                stringBuilder.append(allParams, 1, allParams.length() - 1);
            } else {
                // A null value prints as null.
                stringBuilder.append(nodeValue);
            }

            nodeSeparator = ", ";
        }

        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
