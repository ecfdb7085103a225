/*
 * Holds two values of any type, either of which may be null. Pairs compare by value, so equal
 * contents give equal pairs and hash codes.
 */
package unnamed;

/**
 * An immutable pair of two values.
 */
public final class Pair2<F, S> {

    private final F first;
    private final S second;

    private Pair2(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <F, S> Pair2<F, S> of(F first, S second) {
        return new Pair2<>(first, second);
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Pair2)) {
            return false;
        }
        final Pair2<?, ?> other = (Pair2<?, ?>) o;
        // Null-aware comparison: two pairs holding null in the same slot are equal.
        return (first == null ? other.first == null : first.equals(other.first))
                && (second == null ? other.second == null : second.equals(other.second));
    }

    @Override
    public int hashCode() {
        // Example: first hashing to 2 and second to 5 gives 31*2+5 = 67, while the swapped pair
        // gives 31*5+2 = 157, so order matters.
        return 31 * (first == null ? 0 : first.hashCode()) + (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair2{" + first + ", " + second + "}";
    }
}
