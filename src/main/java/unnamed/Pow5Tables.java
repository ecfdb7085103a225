/*
 * Supplies powers of ten and five as BigIntegers for large exponents. Exponents below 16 come from
 * a fixed table; larger ones come from sorted maps keyed by exponent, which are filled by
 * recursive splitting and multiplied together. The class also estimates bit lengths and forms the
 * full 128-bit product of two unsigned 64-bit values. computePow5Aligned adds entries to the map
 * it is given.
 */
package unnamed;

import java.math.BigInteger;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * Tables and helpers for powers of ten and five.
 */
class Pow5Tables {

  private Pow5Tables() {
  }

  static final BigInteger TEN_TO_16 = BigInteger.valueOf(10_000_000_000_000_000L);

  /** The value 5. */
  public static final BigInteger FIVE = BigInteger.valueOf(5);

  static final BigInteger FIVE_TO_16 = BigInteger.valueOf(152587890625L);

  /**
   * Index p holds 10^p for p from 0 to 15.
   */
  private static final BigInteger[] POWERS_OF_TEN =
      new BigInteger[]{
          BigInteger.ONE,
          BigInteger.TEN,
          BigInteger.valueOf(100),
          BigInteger.valueOf(1_000),
          BigInteger.valueOf(10_000),
          BigInteger.valueOf(100_000),
          BigInteger.valueOf(1_000_000),
          BigInteger.valueOf(10_000_000),
          BigInteger.valueOf(100_000_000),
          BigInteger.valueOf(1_000_000_000),
          BigInteger.valueOf(10_000_000_000L),
          BigInteger.valueOf(100_000_000_000L),
          BigInteger.valueOf(1_000_000_000_000L),
          BigInteger.valueOf(10_000_000_000_000L),
          BigInteger.valueOf(100_000_000_000_000L),
          BigInteger.valueOf(1_000_000_000_000_000L)
      };

  /**
   * Uses the table for p below 16. Otherwise it takes the largest map key not above p and
   * multiplies that entry by 10 raised to the remainder; for example, p=20 with keys {0,16} gives
   * 10^16·10^4. Without a map it computes 5^p·2^p.
   */
  static BigInteger computePow10(NavigableMap<Integer, BigInteger> powerMap, int p) {
    if (p < POWERS_OF_TEN.length) {
      return POWERS_OF_TEN[p];
    }

    if (powerMap != null) {
      Map.Entry<Integer, BigInteger> floor = powerMap.floorEntry(p);
      Integer floorKey = floor.getKey();
      if (floorKey == p) {
        return floor.getValue();
      }

      return BigIntegerMath.multiply(floor.getValue(), computePow10(powerMap, p - floorKey));
    }

    // 5^p * 2^p
    return FIVE.pow(p).shiftLeft(p);
  }

  static BigInteger computePow5Aligned(NavigableMap<Integer, BigInteger> powerMap, int p) {
    // Rounds p down to a multiple of 16, so 37 becomes 32.
    int p16 = p & ~0xF;
    Map.Entry<Integer, BigInteger> floor = powerMap.floorEntry(p16);

    int floorKey = floor.getKey();
    BigInteger floorValue = floor.getValue();
    if (floorKey == p16) {
      return floorValue;
    }

    // A missing factor for the gap is computed recursively and stored in powerMap, so the map
    // grows as a side effect.
    int diff = p16 - floorKey;
    BigInteger pow5 = powerMap.get(diff);
    if (pow5 == null) {
      pow5 = computePow5Aligned(powerMap, diff);
      powerMap.put(diff, pow5);
    }
    return BigIntegerMath.multiply(floorValue, pow5);
  }

  static NavigableMap<Integer, BigInteger> newPowerMap() {
    NavigableMap<Integer, BigInteger> powerMap = new TreeMap<>();
    powerMap.put(0, BigInteger.ONE);
    powerMap.put(16, TEN_TO_16);
    return powerMap;
  }

  public static long pow5Bits(long p) {
    // 3402 / 1024 approximates log2(10)
    return ((p * 3_402L) >>> 10) + 1;
  }

  static NavigableMap<Integer, BigInteger> buildPow5Table(int mmShift, int q) {
    NavigableMap<Integer, BigInteger> powerMap = new TreeMap<>();
    powerMap.put(0, BigInteger.valueOf(5));
    powerMap.put(16, FIVE_TO_16);
    fillPow5Table(powerMap, mmShift, q);

    // Multiply each entry by 2^key
    for (Map.Entry<Integer, BigInteger> entry : powerMap.entrySet()) {
      entry.setValue(entry.getValue().shiftLeft(entry.getKey()));
    }

    return powerMap;
  }

  static void fillPow5Table(NavigableMap<Integer, BigInteger> powerMap, int lowerBound, int upperBound) {
    // Ranges 18 wide or less, and ranges whose offset is already in the map, add nothing. Both
    // halves are filled before the offset is stored, so computePow5Aligned finds the smaller
    // entries it needs.
    if (upperBound - lowerBound <= 18) {
      return;
    }

    int midpoint = splitPoint(lowerBound, upperBound);
    int midpointOffset = upperBound - midpoint;
    if (powerMap.containsKey(midpointOffset)) {
      return;
    }

    fillPow5Table(powerMap, lowerBound, midpoint);
    fillPow5Table(powerMap, midpoint, upperBound);

    powerMap.put(midpointOffset, computePow5Aligned(powerMap, midpointOffset));
  }

  /**
   Multiplies two unsigned 64-bit values into a 128-bit product.
   */
  static Product128 multiplyHigh(long a, long b) {
    long aLow = a & 0xFFFFFFFFL;
    long aHigh = a >>> 32;
    long bLow = b & 0xFFFFFFFFL;
    long bHigh = b >>> 32;

    long baseMid0 = bHigh * aLow;
    long baseLow = aLow * bLow;

    // Adds the middle cross terms and the carry out of the low product; the bits above 32 carry
    // into high.
    long baseMid1 = aHigh * bLow + (baseLow >>> 32) + (baseMid0 & 0xFFFFFFFFL);

    long high = aHigh * bHigh + (baseMid1 >>> 32) + (baseMid0 >>> 32);
    long low = (baseMid1 << 32) | (0xFFFFFFFFL & baseLow);

    return new Product128(high, low);
  }

  /**
   * For (0, 100), mid is 50 and the distance 50 rounds up to 64, giving 36. upperBound minus the
   * result is therefore always a multiple of 16.
   */
  static int splitPoint(int lowerBound, int upperBound) {
    int mid = (lowerBound + upperBound) >>> 1;
    // Round the distance to the upper bound up to a multiple of 16
    return upperBound - (upperBound - mid + 15 >> 4 << 4);
  }

  static class Product128 {
    final long high;
    final long low;

    private Product128(long high, long low) {
      this.high = high;
      this.low = low;
    }
  }

}
