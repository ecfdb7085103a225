package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The exam's properties and the style sheet its rich texts refer to by number. It is one block in
 * the header: the exam properties, then the text styles, then the paragraph styles, each a count
 * followed by property records (see PropertyTable). A file without styles of a kind gets the
 * defaults of StyleSheetBuilder.
 */
public class ExamMetadata {

    /** Exam property holding the time limit in minutes. */
    public static final String PROPERTY_TIME_LIMIT = "TimeLimit";

    private final PropertyTable properties;
    private final List<PropertyTable> textStyles = new ArrayList<>();
    private final List<PropertyTable> paragraphStyles = new ArrayList<>();

    public ExamMetadata(PropertyReader reader) {
        PropertyReader block = new StreamPropertyReader(new DataSource(reader.readData()));
        properties = readTable(block);
        readTables(block, textStyles);
        readTables(block, paragraphStyles);
        if (textStyles.isEmpty()) {
            StyleSheetBuilder.addTextStyles(textStyles);
        }
        if (paragraphStyles.isEmpty()) {
            StyleSheetBuilder.addParagraphStyles(paragraphStyles);
        }
    }

    private static void readTables(PropertyReader reader, List<PropertyTable> tables) {
        int count = reader.readInt();
        for (int i = 0; i < count; i++) {
            tables.add(readTable(reader));
        }
    }

    private static PropertyTable readTable(PropertyReader reader) {
        PropertyTable table = new PropertyTable();
        int count = reader.readInt();
        for (int i = 0; i < count; i++) {
            table.readAndAddProperty(reader);
        }
        return table;
    }

    public PropertyTable getProperties() {
        return properties;
    }

    /**
     * Minutes, 0 when the exam has no limit.
     */
    public int getTimeLimit() {
        if (!properties.hasProperty(PROPERTY_TIME_LIMIT)) {
            return 0;
        }
        Number value = properties.getProperty(PROPERTY_TIME_LIMIT).getValue();
        return value.intValue();
    }

    /**
     * The text style with this number, or null for a number the sheet does not hold.
     */
    public PropertyTable getTextStyle(int index) {
        return index >= 0 && index < textStyles.size() ? textStyles.get(index) : null;
    }

    /**
     * The paragraph style with this number, or null for a number the sheet does not hold.
     */
    public PropertyTable getParagraphStyle(int index) {
        return index >= 0 && index < paragraphStyles.size() ? paragraphStyles.get(index) : null;
    }
}
