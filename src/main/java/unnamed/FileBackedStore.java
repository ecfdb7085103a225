/*
 * Directory-based store that reports a fixed default type and, when shared, turns locked options
 * into unlocked ones.
 */
package unnamed;

import java.io.File;

public class FileBackedStore
        extends FileStore
{
    public FileBackedStore(File directory, boolean useLocking)
    {
        super(directory, useLocking);
    }

    @Override
    public int getDefaultType()
    {
        return 53;
    }

    @Override
    protected ExamInfo createOptions()
    {
        ExamInfo opts = super.createOptions();
        // When shared, rebuild the options as non-locked
        if (isShared() && opts.isLocked())
        {
            // Every other option value is copied unchanged; only the locking argument is set to
            // false.
            opts = new ExamInfo(this, opts.getFileName(), opts.getDirectory(), false, opts.getVersion(),
                    opts.getTimeout(), opts.getRetries(), opts.getBufferSize(), opts.getEncoding());
        }
        return opts;
    }

}
