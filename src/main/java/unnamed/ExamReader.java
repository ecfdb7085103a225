package unnamed;

/**
 * The reader exam documents and their questions read through. It wraps another reader and passes
 * the raw reads on to it, so a document can put its own reader class in between (see
 * ExamParser.getReaderClass and BaseQuestion.createReader, which build it by reflection through
 * the public (PropertyReader) constructor).
 */
public class ExamReader extends PropertyReader {

    private final PropertyReader reader;

    public ExamReader(PropertyReader reader) {
        this.reader = reader;
    }

    @Override
    public DataSource getStream() {
        return reader.getStream();
    }

    @Override
    public int position() {
        return reader.position();
    }

    @Override
    public void seek(int position) {
        reader.seek(position);
    }

    @Override
    public int remaining() {
        return reader.remaining();
    }

    @Override
    public void mark(int readLimit) {
        reader.mark(readLimit);
    }

    @Override
    public void rewind() {
        reader.rewind();
    }

    @Override
    public int readByte() {
        return reader.readByte();
    }

    @Override
    public byte[] readBytes(int count) {
        return reader.readBytes(count);
    }

    @Override
    public short readInt16() {
        return reader.readInt16();
    }

    @Override
    public int readInt32() {
        return reader.readInt32();
    }

    @Override
    public void close() {
        reader.close();
    }
}
