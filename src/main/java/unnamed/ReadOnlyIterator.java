package unnamed;

import java.util.Iterator;

/**
 * Adapter like class that allows to simplify creation for read-only iterators.
 * Subclasses of this class need to implement
 *
 * <pre>
 * <code>
 * public boolean hasNext(){
 * .....
 * }
 *
 * public Object next(){
 * .....
 * }
 * </code>
 * </pre>
 * methods to have fully defined iterator.
 */
public abstract class ReadOnlyIterator implements Iterator {

    protected ReadOnlyIterator() {
    }

    /**
     * Always throws UnsupportedOperationException. It is final so subclasses cannot allow removal.
     */
    @Override
    @Deprecated
    public final void remove() {
        throw new UnsupportedOperationException();
    }

}
