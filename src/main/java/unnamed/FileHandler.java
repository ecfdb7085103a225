package unnamed;

import java.io.File;

/**
 * A file of one kind, told apart by its type code (see TaggedFile). It keeps the file and the
 * randomize flag it is created with.
 */
public abstract class FileHandler {

    private final File file;
    private final boolean randomize;

    public FileHandler(File file, boolean randomize) {
        this.file = file;
        this.randomize = randomize;
    }

    public File getFile() {
        return file;
    }

    public boolean isRandomize() {
        return randomize;
    }

    /**
     * The code that identifies the kind of file.
     */
    protected abstract int getTypeCode();
}
