package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Reads an exam stream. The raw members (positioning, bytes, fixed-size numbers) are left to the
 * implementations; the value members read the stream's tagged values on top of them.
 * <p>
 * A value is one tag byte followed by its data: {@link #TAG_NULL} (nothing), {@link #TAG_INT8},
 * {@link #TAG_INT16}, {@link #TAG_INT32}, {@link #TAG_STRING} (1-byte length, UTF-8),
 * {@link #TAG_FALSE}, {@link #TAG_TRUE}, {@link #TAG_BINARY} (int32 length, bytes) and
 * {@link #TAG_UTF8} (int32 length, UTF-8). A block is a binary value; nested records are read
 * from it through their own reader.
 */
public abstract class PropertyReader {

    public static final int TAG_NULL = 0;
    public static final int TAG_INT8 = 2;
    public static final int TAG_INT16 = 3;
    public static final int TAG_INT32 = 4;
    public static final int TAG_STRING = 6;
    public static final int TAG_FALSE = 8;
    public static final int TAG_TRUE = 9;
    public static final int TAG_BINARY = 10;
    public static final int TAG_UTF8 = 20;

    // ---------- raw members ----------

    public abstract DataSource getStream();

    public abstract int position();

    public abstract void seek(int position);

    public abstract int remaining();

    /**
     * Remembers the current position for {@link #rewind()}. The limit is how many bytes the caller
     * means to read before rewinding.
     */
    public abstract void mark(int readLimit);

    /**
     * Returns to the marked position, or to the start when nothing was marked.
     */
    public abstract void rewind();

    public abstract int readByte();

    public abstract byte[] readBytes(int count);

    public abstract short readInt16();

    public abstract int readInt32();

    public abstract void close();

    public void skipBytes(int count) {
        if (count > remaining()) {
            throw new IllegalStateException(String.format("Cannot skip %s bytes at %s.", count, position()));
        }
        seek(position() + count);
    }

    /**
     * Skips the given number of padding bytes that stand in for values left out.
     */
    public void skipPadding(int count) {
        skipBytes(count);
    }

    // ---------- value members ----------

    /**
     * The one-byte code of an item or set kind.
     */
    public int readType() {
        return readByte();
    }

    /**
     * A name without tag: a 1-byte length and its characters.
     */
    public String readName() {
        return new String(readBytes(readByte()), StandardCharsets.UTF_8);
    }

    public int readInt() {
        int tag = readByte();
        switch (tag) {
            case TAG_INT8:
                return (byte) readByte();
            case TAG_INT16:
                return readInt16();
            case TAG_INT32:
                return readInt32();
            default:
                throw unexpected(tag, "integer");
        }
    }

    public boolean readBoolean() {
        int tag = readByte();
        switch (tag) {
            case TAG_TRUE:
                return true;
            case TAG_FALSE:
                return false;
            default:
                throw unexpected(tag, "boolean");
        }
    }

    public String readString() {
        int tag = readByte();
        switch (tag) {
            case TAG_NULL:
                return "";
            case TAG_STRING:
                return new String(readBytes(readByte()), StandardCharsets.UTF_8);
            case TAG_UTF8:
                return new String(readBytes(readInt32()), StandardCharsets.UTF_8);
            default:
                throw unexpected(tag, "string");
        }
    }

    /**
     * The bytes of a binary value; a null value gives no bytes.
     */
    public byte[] readBytes() {
        int tag = readByte();
        switch (tag) {
            case TAG_NULL:
                return new byte[0];
            case TAG_BINARY:
                return readBytes(readInt32());
            default:
                throw unexpected(tag, "binary");
        }
    }

    /**
     * A block holding nested records, read through a reader over {@code new DataSource(bytes)}.
     */
    public byte[] readData() {
        return readBytes();
    }

    public void skipValue() {
        int tag = readByte();
        switch (tag) {
            case TAG_NULL:
            case TAG_FALSE:
            case TAG_TRUE:
                break;
            case TAG_INT8:
                skipBytes(1);
                break;
            case TAG_INT16:
                skipBytes(2);
                break;
            case TAG_INT32:
                skipBytes(4);
                break;
            case TAG_STRING:
                skipBytes(readByte());
                break;
            case TAG_BINARY:
            case TAG_UTF8:
                skipBytes(readInt32());
                break;
            default:
                throw unexpected(tag, "value");
        }
    }

    public void skipValues(int count) {
        for (int i = 0; i < count; i++) {
            skipValue();
        }
    }

    public void skipBlock() {
        skipValue();
    }

    public void skipBlocks(int count) {
        skipValues(count);
    }

    private IllegalStateException unexpected(int tag, String expected) {
        return new IllegalStateException(String.format(
                "File-reading error: %s expected, tag %s found at %s.", expected, tag, position() - 1));
    }
}
