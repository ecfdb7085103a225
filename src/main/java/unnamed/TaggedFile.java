/*
 * A FileHandler whose getTypeCode reports 22; construction passes straight to the base.
 */
package unnamed;

import java.io.File;

public class TaggedFile extends FileHandler {

    public TaggedFile(File file, boolean randomize) {
        super(file, randomize);
    }

    @Override
    protected int getTypeCode() {
        return 22;
    }

}
