package unnamed;

/**
 * Reads the fields of a rich-text table's records from an exam stream; each field is one tagged
 * value (see PropertyReader).
 */
public class TableFieldsReader {

    private final PropertyReader reader;

    public TableFieldsReader(PropertyReader reader) {
        this.reader = reader;
    }

    public PropertyReader getReader() {
        return reader;
    }

    /**
     * The encoded image of an image field: the bytes of a binary value.
     */
    public byte[] readImageData() {
        return reader.readBytes();
    }
}
