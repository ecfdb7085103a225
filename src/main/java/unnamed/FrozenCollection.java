package unnamed;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * Base class for an unmodifiable {@link Collection}.
 */
public abstract class FrozenCollection<T> extends AbstractCollection<T> implements Serializable {

    /**
     * Zero-length seed for toArray(): a non-empty collection always gets a new Object[] of length
     * size(), and an empty one gets this shared array back.
     */
    private final static Object[] EMPTY_ARRAY = new Object[] {};

    /**
     * Package-private, so only classes in this package can subclass.
     */
    FrozenCollection() {}

    /** Returns an iterator over the elements of this collection. */
    public abstract ReadOnlyIterator createIterator();

    /**
     * Optional optimization that returns the backing array for the collection
     * if present, or {@code null} otherwise.
     * The array should be treated as immutable, but this is not enforced.
     * If present, the elements of the array starting at {@link #startOffset()} and ending
     * at {@link #endOffset()} are copied into the result array.
     */
    Object[] internalArray() {
        // Null sends toArray down the copyIntoArray path.
        return null;
    }

    /**
     * Returns the start offset within the array returned by {@link #internalArray()}.
     */
    int startOffset() {
        // Called only after internalArray() returns non-null, so subclasses that return an array
        // must override this and endOffset().
        throw new UnsupportedOperationException();
    }
    /**
     * Returns the end offset (one past the last loaded element) within the
     * array returned by {@link #internalArray()}.
     */
    int endOffset() {
        throw new UnsupportedOperationException();
    }

    /**
     * Copies the elements into the array starting at index <var>offset</var>;
     * subclasses provide the implementation.
     */
    int copyIntoArray(Object[] dst, int offset) {
        // toArray calls this whenever there is no backing array or the given array is already
        // large enough; it must fill indices 0 to size()-1.
        throw new NullPointerException();
    }

    /**
     * Unmodifiable iteration.
     */
    @Override
    public Iterator<T> iterator() {
        return createIterator();
    }

    /**
     * @throws UnsupportedOperationException always
     * @deprecated Unsupported operation.
     */
    @Override
    @Deprecated
    public final boolean add(T object) {
        throw new UnsupportedOperationException();
    }

    /**
     * @throws UnsupportedOperationException always
     * @deprecated Unsupported operation.
     */
    @Override
    @Deprecated
    public final boolean addAll(Collection<? extends T> newContent) {
        throw new UnsupportedOperationException();
    }

    /**
     * @throws UnsupportedOperationException always
     * @deprecated Unsupported operation.
     */
    @Override
    @Deprecated
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    /**
     * @throws UnsupportedOperationException always
     * @deprecated Unsupported operation.
     */
    @Override
    @Deprecated
    public final boolean remove(Object object) {
        throw new UnsupportedOperationException();
    }

    /**
     * @throws UnsupportedOperationException always
     * @deprecated Unsupported operation.
     */
    @Override
    @Deprecated
    public final boolean removeAll(Collection<?> toRemove) {
        throw new UnsupportedOperationException();
    }

    /**
     * @throws UnsupportedOperationException always
     * @deprecated Unsupported operation.
     */
    @Override
    @Deprecated public final boolean retainAll(Collection<?> toRetain) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object[] toArray() {
        return toArray(EMPTY_ARRAY);
    }

    /**
     * This implementation checks if the array is large enough to contain the collection contents
     * and if so fills it in before returning it. If the array is not large enough and
     * {@linkplain #internalArray()} returns a backing array, the range of that array is copied
     * into a new array of the input array's runtime type.
     *
     * Otherwise it falls back to {@link #copyIntoArray(Object[], int)}.
     *
     * {@inheritDoc}
     */
    @Override
    public final <E> E[] toArray(E[] other) {
        if (other == null) {
            throw new NullPointerException();
        }
        int size = size();
        int otherSize = other.length;
        // Array too small: copy the backing range directly, or allocate a new array of the same
        // runtime type and exactly size() length.
        if (otherSize < size) {
            @SuppressWarnings("unchecked")
            E[] internal = (E[]) internalArray();
            if (internal != null) {
                // Passing other.getClass() keeps the caller's component type; endOffset() -
                // startOffset() must equal size().
                return (E[]) Arrays.copyOfRange(internal, startOffset(), endOffset(), other.getClass());
            }
            // Shrinking to length 0 first means the next copyOf carries only the runtime type, not
            // the caller's old elements; e.g. length 3 and size 5 gives 5 nulls before filling.
            if (otherSize != 0) {
                other = Arrays.copyOf(other, 0);
            }
            other = Arrays.copyOf(other, size);
        } else if (otherSize > size) {
            // Marks the end of the contents as Collection.toArray requires; e.g. size 2 in a
            // length-5 array writes other[2] = null and leaves [3] and [4] untouched.
            other[size] = null;
        }
        copyIntoArray(other, 0);
        return other;
    }
}
