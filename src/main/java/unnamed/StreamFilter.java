package unnamed;

import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;

/**
 * Each method wraps a different source (stream, byte range, reader) under the given context.
 */
public abstract class StreamFilter extends Object implements Serializable
{
    public abstract InputStream wrapStream(FilterContext context, InputStream base);

    public abstract InputStream wrapBytes(FilterContext context, byte[] buf, int offset, int length);

    public abstract Reader wrapReader(FilterContext context, Reader base);
}
