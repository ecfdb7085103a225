package unnamed;

import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * CRC-32 checksums of exam files, as a number or as eight lowercase hex digits, and file sizes as
 * text.
 */
public final class Crc32Util {
    private Crc32Util() {
    }

    /**
     * The file's CRC-32 as a number. Throws an unchecked exception if the file can't be read.
     */
    public static long calculate(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return crc(in);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The file's CRC-32 as eight hex digits.
     */
    public static String compute(File file) {
        return toHex(calculate(file));
    }

    /**
     * The CRC-32 of what the descriptor holds, as eight hex digits. The descriptor is read from
     * its start and left open.
     */
    public static String hashDescriptor(ParcelFileDescriptor descriptor) {
        try {
            FileInputStream in = new FileInputStream(descriptor.getFileDescriptor());
            in.getChannel().position(0);
            return toHex(crc(in));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Bytes as text in the largest unit that keeps the number at 1 or above, one decimal from KB
     * up: 512 gives "512 B", 1536 gives "1.5 KB".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    private static long crc(InputStream in) throws IOException {
        CRC32 crc = new CRC32();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            crc.update(buffer, 0, read);
        }
        return crc.getValue();
    }

    private static String toHex(long crc) {
        return String.format(Locale.US, "%08x", crc);
    }
}
