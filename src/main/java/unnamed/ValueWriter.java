/*
 * Contract for writing typed values, null included, at integer indexes, and for closing the writer
 * afterwards.
 */
package unnamed;

import java.io.Closeable;

/**
 * Writes values at indexed positions.
 */
public interface ValueWriter extends Closeable {
    void writeNull(int index);

    void writeString(int index, String value);

    void writeDouble(int index, double value);

    void writeLong(int index, long value);

    void writeBytes(int index, byte[] value);
}
