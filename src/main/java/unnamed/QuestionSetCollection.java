package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The sections of an exam in file order, found by their index.
 */
public class QuestionSetCollection implements Iterable<SectionInfo> {

    private final List<SectionInfo> sections = new ArrayList<>();

    public void add(SectionInfo section) {
        sections.add(section);
    }

    /**
     * The section with this index, or null.
     */
    public SectionInfo get(int index) {
        for (SectionInfo section : sections) {
            if (section.getIndex() == index) {
                return section;
            }
        }
        return null;
    }

    public int size() {
        return sections.size();
    }

    @Override
    public Iterator<SectionInfo> iterator() {
        return sections.iterator();
    }
}
