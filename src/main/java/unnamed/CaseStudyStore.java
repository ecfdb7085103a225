package unnamed;

import java.io.File;

public class CaseStudyStore extends StoreBase {

    public CaseStudyStore(File zip, boolean readonly) {
        super(zip, readonly);
    }

    @Override
    public StoreType getType() {
        return StoreType.CASE_STUDY;
    }

    /**
     * Returns the reader unchanged; this store applies no adaptation.
     */
    @Override
    protected PropertyReader adapt(PropertyReader reader) {
        return reader;
    }
}
