/*
 * Single-producer, single-consumer queue over chained AtomicReferenceArray buffers. offer and
 * offerPair store elements and then advance producerIndex, while poll and peek read at
 * consumerIndex and clear consumed slots. When the producer finds its slots occupied, it allocates
 * another buffer of the same length and links it from the old buffer's last slot. It also leaves
 * jumpMarker at the current slot, so the consumer follows the link and keeps reading at the same
 * offset. Plain fields such as producerLookAhead and consumerBuffer are each touched by one side
 * only, so at most one thread may offer and one may poll or peek.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;
import rx.internal.util.unsafe.Pow2;

public final class GrowableSpscQueue<T> implements Queue<T> {
    /**
     * Upper bound for lookAhead, read from the system property jctools.spsc.max.lookahead.step and
     * defaulting to 4096 when it is unset or not an integer.
     */
    final static int lookAheadStep = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);
    /**
     * Sentinel put in an old buffer's slot to say that the element for that index sits at the same
     * offset in the linked buffer.
     */
    private static final Object jumpMarker = new Object();
    int lookAhead;
    AtomicReferenceArray<Object> producerBuffer;
    int producerMask;
    AtomicReferenceArray<Object> consumerBuffer;
    int consumerMask;
    /**
     * While the producer index is below this value, offer writes without reading the slot;
     * look-ahead probes raise it and resize resets it.
     */
    long producerLookAhead;
    final AtomicLong producerIndex;
    final AtomicLong consumerIndex;

    public GrowableSpscQueue(int initialCapacity) {
        // Example: initialCapacity 10 rounds up to 16, giving mask 15, a 17-slot buffer whose last
        // slot is kept for the next-buffer link, lookAhead min(16 / 4, 4096) = 4, and
        // producerLookAhead 14.
        int capacity = Pow2.roundToPowerOfTwo(initialCapacity);
        int mask = capacity - 1;
        AtomicReferenceArray<Object> buffer = new AtomicReferenceArray<Object>(capacity + 1);
        this.producerBuffer = buffer;
        this.producerMask = mask;
        this.setLookAhead(capacity);
        this.consumerBuffer = buffer;
        this.consumerMask = mask;
        this.producerLookAhead = (long) (mask - 1);
        this.producerIndex = new AtomicLong();
        this.consumerIndex = new AtomicLong();
    }

    private void setLookAhead(int capacity) {
        this.lookAhead = Math.min(capacity / 4, lookAheadStep);
    }

    private static int wrapIndex(int index) {
        return index;
    }

    private static int calcIndex(long index, int mask) {
        // Masking keeps only the low bits, so index 17 with mask 15 gives slot 1; the link slot at
        // index capacity is never produced.
        return wrapIndex((int) index & mask);
    }

    private long getConsumerIndex() {
        return consumerIndex.get();
    }

    private long getProducerIndex() {
        return producerIndex.get();
    }

    private long loadConsumerIndex() {
        return consumerIndex.get();
    }

    private static <E> Object lvElement(AtomicReferenceArray<Object> buffer, int offset) {
        return buffer.get(offset);
    }

    // The last slot of each buffer holds the link to the next buffer.
    private AtomicReferenceArray<Object> getNextBuffer(AtomicReferenceArray<Object> buffer) {
        int nextArrayOffset = wrapIndex(buffer.length() - 1);
        return (AtomicReferenceArray) lvElement(buffer, nextArrayOffset);
    }

    private long readProducerIndex() {
        return producerIndex.get();
    }

    private T resolvePeek(AtomicReferenceArray<Object> nextBuffer, long ci, int mask) {
        // As a side effect of peek, the consumer moves onto the linked buffer, so later polls read
        // from it; the offset is unchanged because every buffer shares one mask.
        consumerBuffer = nextBuffer;
        return (T) lvElement(consumerBuffer, calcIndex(ci, mask));
    }

    private T pollCollided(AtomicReferenceArray<Object> nextBuffer, long ci, int mask) {
        // Switches the consumer to the linked buffer before reading, and returns null without
        // advancing if that slot is still empty.
        consumerBuffer = nextBuffer;
        final int offset = calcIndex(ci, mask);
        final Object e = lvElement(consumerBuffer, offset);
        if (e == null) {
            return null;
        }
        this.spElement(consumerBuffer, offset, null);
        this.setConsumerIndex(ci + 1);
        @SuppressWarnings("unchecked") final T t = (T) e;
        return t;
    }

    private void resize(AtomicReferenceArray<Object> oldBuffer, long pi, int offset, T e, long bufferMask) {
        // The new buffer has the old one's length, so producerMask and consumerMask stay valid
        // along the whole chain.
        int newBufferLength = oldBuffer.length();
        final AtomicReferenceArray<Object> newBuffer = new AtomicReferenceArray<Object>(newBufferLength);
        producerBuffer = newBuffer;
        // Lets later offers skip slot reads for most of a lap of the fresh buffer; for example, pi
        // 20 with mask 15 allows unchecked writes while the index is below 34.
        producerLookAhead = bufferMask + pi - 1;
        // The element and the link are stored before jumpMarker, so a consumer that sees the
        // marker also finds the next buffer and the element in it.
        spElement(newBuffer, offset, e);
        linkNextBuffer(oldBuffer, newBuffer);
        spElement(oldBuffer, offset, jumpMarker);
        setProducerIndex(pi + 1);
    }

    private void setConsumerIndex(long v) {
        // lazySet is an ordered store without a full fence: earlier slot writes become visible no
        // later than the new index.
        consumerIndex.lazySet(v);
    }

    private static void spElement(AtomicReferenceArray<Object> buffer, int offset, Object value) {
        buffer.lazySet(offset, value);
    }

    private void linkNextBuffer(AtomicReferenceArray<Object> oldBuffer, AtomicReferenceArray<Object> newBuffer) {
        final int offsetInOld = wrapIndex(oldBuffer.length() - 1);
        spElement(oldBuffer, offsetInOld, newBuffer);
    }

    private void setProducerIndex(long v) {
        producerIndex.lazySet(v);
    }

    private boolean offerNormal(AtomicReferenceArray<Object> buffer, T e, long pi, int offset) {
        // The element is stored before the index moves, so size and isEmpty never count a slot
        // that is still empty.
        spElement(buffer, offset, e);
        setProducerIndex(pi + 1);
        return true;
    }

    @Override
    public boolean add(T item) {
        // Only offer, offerPair, poll, peek, clear, isEmpty and size work; every other Queue
        // method here throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection<? extends T> items) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        // Keeps looping while poll yields an element or the two indices still differ, so it drains
        // until the consumer index reaches the producer index.
        while (poll() != null || !isEmpty())
            ;
    }

    @Override
    public boolean contains(Object item) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean containsAll(Collection<?> items) {
        throw new UnsupportedOperationException();
    }

    @Override
    public T element() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isEmpty() {
        // Compares only the two indices, so the answer can be stale once the other thread moves
        // on.
        return readProducerIndex() == loadConsumerIndex();
    }

    @Override
    public Iterator<T> iterator() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean offer(T e) {
        final AtomicReferenceArray<Object> localProducerBuffer = this.producerBuffer;
        final long pi = getProducerIndex();
        final int mask = this.producerMask;
        final int offset = calcIndex(pi, mask);
        // Fast path: slots below producerLookAhead were already seen empty, so no read is needed.
        if (pi < producerLookAhead) {
            return offerNormal(localProducerBuffer, e, pi, offset);
        } else {
            // Probes lookAhead slots ahead; with lookAhead 4 and pi 14 it reads slot 18 & 15 = 2,
            // and if that slot is free, producerLookAhead becomes 17.
            final long lookAheadElementIndex = pi + lookAhead;
            if (lvElement(localProducerBuffer, calcIndex(lookAheadElementIndex, mask)) == null) { // slot ahead is empty
                {
                    producerLookAhead = lookAheadElementIndex - 1; // there's room up to the look-ahead slot
                }
                return offerNormal(localProducerBuffer, e, pi, offset);
            } else {
                // otherwise only the next slot is checked
                final long lookAheadElementIndex2 = pi + 1;
                // With the far slot taken, only the slot at pi + 1 is tried; if it is also
                // occupied, the buffer counts as full.
                if (lvElement(localProducerBuffer, calcIndex(lookAheadElementIndex2, mask)) == null) {
                    return offerNormal(localProducerBuffer, e, pi, offset);
                }
            }
            resize(localProducerBuffer, pi, offset, e, mask);
            return true;
        }
    }

    @Override
    public T peek() {
        final AtomicReferenceArray<Object> localConsumerBuffer = this.consumerBuffer;
        final long ci = getConsumerIndex();
        final int mask = this.consumerMask;
        final int offset = calcIndex(ci, mask);
        final Object e = lvElement(localConsumerBuffer, offset);
        // A jumpMarker means the producer moved on, so the element for this index lives in the
        // linked buffer; an empty slot makes peek return null.
        if (e == jumpMarker) {
            final AtomicReferenceArray<Object> nextBuffer = getNextBuffer(localConsumerBuffer);
            return resolvePeek(nextBuffer, ci, mask);
        } else {
            @SuppressWarnings("unchecked")
            final T t = (T) e;
            return t;
        }
    }

    @Override
    public T poll() {
        final AtomicReferenceArray<Object> buffer = consumerBuffer;
        final long ci = getConsumerIndex();
        final int mask = consumerMask;
        final int offset = calcIndex(ci, mask);
        final Object e = lvElement(buffer, offset);
        boolean isNextBuffer = e == jumpMarker;
        // A null slot means the queue is empty; anything other than jumpMarker is a real element.
        if (e != null && !isNextBuffer) {
            // Clearing the slot lets the producer's look-ahead probes see it as free again.
            spElement(buffer, offset, null);
            setConsumerIndex(ci + 1);
            return (T) e;
        } else if (isNextBuffer) {
            return pollCollided(getNextBuffer(buffer), ci, mask);
        }
        return null;
    }

    /**
     * Publishes two elements with one index update after checking only the slot two ahead; two is
     * stored before one, so a consumer that sees one already finds two in place.
     */
    public boolean offerPair(T one, T two) {
        final AtomicReferenceArray<Object> buffer = producerBuffer;
        final long pi = readProducerIndex();
        final int mask = producerMask;
        final long pin = pi + 2;
        if (lvElement(buffer, calcIndex(pin, mask)) == null) {
            int offset = calcIndex(pi, mask);
            spElement(buffer, offset + 1, two);
            spElement(buffer, offset, one);
            setProducerIndex(pin);
        } else {
            // As in resize, the fresh buffer has the same length; only the first index gets
            // jumpMarker in the old buffer, and the consumer then stays in the new buffer for the
            // second element.
            final int newBufferLength = buffer.length();
            final AtomicReferenceArray<Object> newBuffer = new AtomicReferenceArray<Object>(newBufferLength);
            producerBuffer = newBuffer;
            int offsetInNew = calcIndex(pi, mask);
            spElement(newBuffer, offsetInNew + 1, two);
            spElement(newBuffer, offsetInNew, one);
            linkNextBuffer(buffer, newBuffer);
            final int offsetInOld = calcIndex(pi, mask);
            spElement(buffer, offsetInOld, jumpMarker);
            setProducerIndex(pin);
        }
        return true;
    }

    @Override
    public T remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean remove(Object item) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAll(Collection<?> items) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainAll(Collection<?> items) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int size() {
        // Rereads consumerIndex until it is unchanged across the producer read, so the pair is
        // consistent; for example, consumer 5, producer 9, consumer still 5 gives 4.
        long after = loadConsumerIndex();
        while (true) {
            final long before = after;
            final long currentProducerIndex = readProducerIndex();
            after = loadConsumerIndex();
            if (before == after) {
                return (int) (currentProducerIndex - after);
            }
        }
    }

    @Override
    public Object[] toArray() {
        throw new UnsupportedOperationException();
    }

    @Override
    public <E> E[] toArray(E[] array) {
        throw new UnsupportedOperationException();
    }
}
