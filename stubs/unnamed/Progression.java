/* STAND-IN for Kotlin's IntProgression with start/end names (not served in this form): only the members unnamed.IntRange uses. */
package unnamed;

/**
 * Ints from start to end in steps of step; keeps what its constructor is given.
 */
public class Progression {
    private final int start;
    private final int end;
    private final int step;

    public Progression(int start, int end, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("step must not be 0");
        }
        this.start = start;
        this.end = end;
        this.step = step;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getStep() {
        return step;
    }

    /** True when no int lies between start and end in the direction of step. */
    public boolean isEmpty() {
        return step > 0 ? start > end : start < end;
    }
}
