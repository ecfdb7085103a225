package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout values of one part of a drop-and-connect diagram (column positions of the boxes or of
 * the connector list): a count and the values; from format version 2 on, a spacing follows.
 */
public class LayoutData {

    private final List<Integer> values = new ArrayList<>();
    private final int spacing;

    public LayoutData(PropertyReader reader, int version) {
        int count = reader.readInt();
        for (int i = 0; i < count; i++) {
            values.add(reader.readInt());
        }
        spacing = version >= 2 ? reader.readInt() : 0;
    }

    public List<Integer> getValues() {
        return values;
    }

    public int getSpacing() {
        return spacing;
    }
}
