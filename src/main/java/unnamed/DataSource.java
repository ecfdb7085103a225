package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/**
 * Random-access bytes of an exam file or of a nested data block, with one position. Every reader
 * made over the same source shares that position, so reads through any of them move it for all.
 * Numbers are little-endian.
 */
public class DataSource {

    private final ByteBuffer buffer;
    private RandomAccessFile file;

    public DataSource(byte[] data) {
        buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    public DataSource(File source) {
        try {
            file = new RandomAccessFile(source, "r");
            buffer = file.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length())
                    .order(ByteOrder.LITTLE_ENDIAN);
        } catch (IOException e) {
            throw new RuntimeException("File-reading error: " + source.getName(), e);
        }
    }

    public int position() {
        return buffer.position();
    }

    public void seek(int position) {
        buffer.position(position);
    }

    public int length() {
        return buffer.limit();
    }

    public int remaining() {
        return buffer.remaining();
    }

    public int read() {
        return buffer.get() & 0xFF;
    }

    public short readShort() {
        return buffer.getShort();
    }

    public int readInt() {
        return buffer.getInt();
    }

    public byte[] read(int count) {
        if (count < 0 || count > buffer.remaining()) {
            throw new IllegalStateException(String.format("Cannot read %s bytes at %s.", count, buffer.position()));
        }
        byte[] bytes = new byte[count];
        buffer.get(bytes);
        return bytes;
    }

    public void close() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {
            }
            file = null;
        }
    }
}
