/*
 * Hands every call on to the DataSource. Because of that, reading, seeking or closing through any
 * reader over the same source moves or closes it for all of them.
 */
package unnamed;

/**
 * Reads straight from a {@link DataSource}. Several readers over one source share its position.
 */
public class StreamPropertyReader extends PropertyReader {

    private final DataSource source;
    /**
     * Position saved by mark; it stays 0 until mark is called, so rewind then seeks to the start.
     */
    private int mark;

    public StreamPropertyReader(DataSource source) {
        this.source = source;
    }

    @Override
    public DataSource getStream() {
        return source;
    }

    @Override
    public int position() {
        return source.position();
    }

    @Override
    public void seek(int position) {
        source.seek(position);
    }

    @Override
    public int remaining() {
        return source.remaining();
    }

    @Override
    public void mark(int readLimit) {
        // readLimit is ignored, and any later seek or read does not clear the mark.
        mark = source.position();
    }

    @Override
    public void rewind() {
        source.seek(mark);
    }

    @Override
    public int readByte() {
        return source.read();
    }

    @Override
    public byte[] readBytes(int count) {
        return source.read(count);
    }

    @Override
    public short readInt16() {
        return source.readShort();
    }

    @Override
    public int readInt32() {
        return source.readInt();
    }

    @Override
    public void close() {
        // Closes the shared source, which ends reading for the other readers over it.
        source.close();
    }
}
