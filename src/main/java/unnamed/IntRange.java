/*
 * Inclusive step-1 integer range on Progression where start greater than end means empty; equality
 * and hashing treat every empty range as the same value.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IntRange extends Progression {

  public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
  /**
   * Shared 1..0 instance returned by empty() and the companion.
   */
  private static final IntRange EMPTY = new IntRange(1, 0);

  public IntRange(int start, int end) {
    super(start, end, 1);
  }

  public static final IntRange empty() {
    return EMPTY;
  }

  @Override
  public boolean equals(Object other) {
    if (other instanceof IntRange) {
      // Two empty ranges are equal whatever their bounds, so 1..0 equals 5..3; otherwise both
      // bounds must match.
      if (!this.isEmpty() || !((IntRange)other).isEmpty()) {
        IntRange range = (IntRange)other;
        if (this.getStart() != range.getStart() || this.getEnd() != ((IntRange)other).getEnd()) {
          return false;
        }
      }

      return true;
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // All empty ranges hash to -1, agreeing with equals; 2..5 hashes to 2 * 31 + 5 = 67.
    return this.isEmpty() ? -1 : this.getStart() * 31 + this.getEnd();
  }

  @Override
  public boolean isEmpty() {
    return this.getStart() > this.getEnd();
  }

  public Integer getLast() {
    return this.getEnd();
  }

  public Integer getFirst() {
    return this.getStart();
  }

  @Override
  public String toString() {
    return this.getStart() + ".." + this.getEnd();
  }

  public static final class Companion {

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {
    }

    public final IntRange getEmpty() {
      return IntRange.empty();
    }
  }
}
