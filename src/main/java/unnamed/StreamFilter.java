/*
 * Serializable abstract wrapper factory. Given a Jackson IOContext, subclasses wrap an
 * InputStream, a byte-array slice from offset for length bytes, or a Reader, and return the
 * wrapped stream.
 */
package unnamed;

import com.fasterxml.jackson.core.io.IOContext;

import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;

public abstract class StreamFilter extends Object implements Serializable
{
    public abstract InputStream wrapStream(IOContext context, InputStream base);

    public abstract InputStream wrapBytes(IOContext context, byte[] buf, int offset, int length);

    public abstract Reader wrapReader(IOContext context, Reader base);
}
