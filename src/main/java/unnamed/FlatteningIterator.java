/*
 * Walks a tree depth-first in pre-order. Each element that next returns goes to the child
 * function, and a non-empty child iterator becomes current while the parent iterator waits on a
 * stack.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.jvm.functions.Function1;

public final class FlatteningIterator<T> implements Iterator<T> {
    
    private final Function1<T, Iterator<T>> childFunction;
    private final List<Iterator<? extends T>> iteratorStack;
    
    private Iterator<? extends T> current;
    
    public FlatteningIterator(Iterator<? extends T> currentIteratorBase, Function1<? super T, ? extends Iterator<? extends T>> function) {
        this.childFunction = (Function1<T, Iterator<T>>)(Object) function;
        this.iteratorStack = new ArrayList<Iterator<? extends T>>();
        this.current = currentIteratorBase;
    }
    
    /*
     * Descends into the element's children, or unwinds exhausted iterators
     */
    private final void descend(T element) {
        Iterator<T> childIterator = this.childFunction.invoke(element);
        if (childIterator != null && childIterator.hasNext()) {
            // The parent is pushed even when it is exhausted; the unwind loop pops it later.
            this.iteratorStack.add(this.current);
            this.current = childIterator;
        } else {
            // A null or empty child means a leaf, so parents are popped until one has elements or
            // none remain. This keeps hasNext a check of current alone. Example: roots a and b,
            // where a has child c, yield a, c, b.
            while (!this.current.hasNext() && !this.iteratorStack.isEmpty()) {
                this.current = CollectionsKt.last(this.iteratorStack);
                CollectionsKt.removeLast(this.iteratorStack);
            }
        }
    }
    
    
    public boolean hasNext() {
        return this.current.hasNext();
    }

    
    public T next() {
        T next = this.current.next();
        this.descend(next);
        return next;
    }

    public void remove() {
        // UnsupportedOperation
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
