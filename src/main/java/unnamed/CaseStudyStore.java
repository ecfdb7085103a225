/*
 * An ExamParser for a zip file that reports the case-study library type and uses each property
 * reader exactly as given.
 */
package unnamed;

import java.io.File;

public class CaseStudyStore extends ExamParser {

    public CaseStudyStore(File zip, boolean readonly) {
        super(zip, readonly);
    }

    @Override
    public ExamLibraryType getType() {
        return ExamLibraryType.CASE_STUDY;
    }

    @Override
    protected PropertyReader wrapReader(PropertyReader reader) {
        return reader;
    }
}
