/*
 * Abstract collection whose size() is final and returns computeSize(). Subclasses supply
 * computeSize and the iterator that AbstractCollection needs.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;

public abstract class SizedCollection<E> extends AbstractCollection<E> implements Collection<E> {
    protected SizedCollection() {
    }

    public abstract int computeSize();

    public final int size() {
        return this.computeSize();
    }
}
