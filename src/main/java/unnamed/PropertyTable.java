/*
 * Holds named properties in a hash map and fills it from a binary stream read through
 * PropertyReader. Each record is a length-prefixed name, then a type code byte, then a value whose
 * layout the type decides; strings and set items are length-prefixed byte runs. A later property
 * with the same name replaces the earlier one. getProperty throws for a missing name, so callers
 * test with hasProperty first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyTable {

    private final Map<String, Property> properties;

    public PropertyTable() {
        this.properties = new HashMap<>();
    }

    void addProperty(Property property) {
        // Null properties, which readProperty may return, are skipped.
        if (property != null) {
            properties.put(property.getName(), property);
        }
    }

    void putProperty(String propertyName, Object value) {
        final Property property = new Property(propertyName, value);
        addProperty(property);
    }


    private Property readProperty(PropertyReader reader) {

        final String name = readString(reader);
        final PropertyType propertyType = PropertyType.fromCode(reader.readByte());
        Object value;
        switch (propertyType) {
            case STRING:
            case IDENT:
                value = readString(reader);
                break;
            case TRUE:
                value = Boolean.TRUE;
                break;
            case FALSE:
                value = Boolean.FALSE;
                break;
            case BYTE:
                value = reader.readByte();
                break;
            case INT16:
                value = reader.readInt16();
                break;
            case INT32:
                value = reader.readInt32();
                break;
            case SET:
                value = readSet(reader);
                break;
            default:
                // Any type code without a case here stops the read with an exception, whatever
                // PropertyType defines.
                throw new RuntimeException(String.format("Unsupported property type: %s.", propertyType.name()));
        }

        return value != null ? new Property(name, value) : null;
    }

    private List<String> readSet(PropertyReader reader) {
        final ArrayList<String> set = new ArrayList<>();
        // Items end at the first empty string, which is consumed but not stored; for the items
        // "a", "b", "" the result is [a, b].
        while (true) {
            final String value = readString(reader);
            if (!value.isEmpty()) set.add(value);
            else break;
        }
        return set;
    }

    private String readString(PropertyReader reader) {
        // One byte gives the length, then that many bytes are decoded with the platform default
        // charset; a zero length yields the empty string that ends a set.
        return new String(reader.readBytes(reader.readByte()));
    }


    public Property getProperty(String propertyName) {
        final Property property = properties.get(propertyName);
        if (property == null) {
            throw new RuntimeException(String.format("Property with name '%s' not exists.", propertyName));
        }
        return property;
    }

    public boolean hasProperty(String propertyName) {
        return properties.containsKey(propertyName);
    }

    void readAndAddProperty(PropertyReader reader) {
        final Property property = readProperty(reader);
        addProperty(property);
    }

}
