/*
 * Parses a decimal number from a range of a CharSequence into a BigDecimal, accepting an optional
 * sign, digits, an optional dot with fraction digits and an optional e/E exponent. parseDecimal
 * handles ranges shorter than 32 characters and adds up as many as 18 significant digits in a
 * long. Longer ranges go to parseLargeDecimal, which skips leading zeros in blocks of eight. Both
 * compute the power of ten as the exponent minus the number of fraction digits. When the digits
 * don't fit a long, both hand the part boundaries to buildDecimal, which parses the integer and
 * fraction parts as BigIntegers and joins them.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.NavigableMap;

final class BigDecimalParser
        extends CharReader
{

    public BigDecimalParser()
    {
    }

    /**
     * Builds a {@link BigDecimal} with validated input
     *
     * @param s             validated input
     * @param iPartStart    starting index of integer part (inclusive)
     * @param iPartEnd      ending index of integer part (exclusive)
     * @param fPartStart    starting index of fraction part (inclusive)
     * @param fPartEnd      ending index of fraction part (exclusive)
     * @param sign          {@code true} if negative, otherwise {@code false}
     * @param decimalExp    exponent value
     * @return              a {@code BigDecimal}
     */
    @SuppressWarnings("boxing")
    private BigDecimal buildDecimal (
            final CharSequence s,
            final int iPartStart,
            final int iPartEnd,
            final int fPartStart,
            final int fPartEnd,
            final boolean sign,
            final int decimalExp)
    {
        // Characters after the integer part's end minus one for the dot, which is the fraction
        // length including any leading zeros skipped before fPartStart; it is -1 when there is no
        // dot, and then the fraction step is skipped.
        final int scale = fPartEnd - iPartEnd - 1;
        final int fPartLen = fPartEnd - fPartStart;
        final int iPartLen = iPartEnd - iPartStart;

        BigInteger unscaledValue;
        NavigableMap<Integer, BigInteger> pow5;

        // An empty integer part, for example in ".5" or when parseLargeDecimal skipped only zeros,
        // gives an integer value of zero.
        if (iPartLen > 0)
        {
            // Only integer parts longer than 400 digits get a precomputed power-of-five table;
            // shorter ones are parsed with a null table.
            if (iPartLen > 400)
            {
                pow5 = Pow5Tables.newPowerMap();
                Pow5Tables.fillPow5Table(pow5, iPartStart, iPartEnd);
                unscaledValue = BigIntegerParser.parse(s, iPartStart, iPartEnd, pow5);
            }
            else
            {
                pow5 = null;
                unscaledValue = BigIntegerParser.parse(s, iPartStart, iPartEnd, null);
            }
        }
        else
        {
            pow5 = null;
            unscaledValue = BigInteger.ZERO;
        }

        if (scale > 0)
        {
            BigInteger fPart;
            if (fPartLen > 400)
            {
                // A table built for a long integer part is reused and extended for the fraction
                // range.
                if (pow5 == null)
                {
                    pow5 = Pow5Tables.newPowerMap();
                }
                Pow5Tables.fillPow5Table(pow5, fPartStart, fPartEnd);
                fPart = BigIntegerParser.parse(s, fPartStart, fPartEnd, pow5);
            }
            else
            {
                fPart = BigIntegerParser.parse(s, fPartStart, fPartEnd, null);
            }

            // Integer part times 10^scale, plus the fraction. pow5 is still null here when both
            // parts are short.
            if (unscaledValue.signum() != 0)
            {
                // Shifts the integer part left by scale decimal places so the fraction digits can
                // be added below it; e.g. integer 12, fraction 5 and scale 1 give 12·10 + 5 = 125.
                unscaledValue = BigIntegerMath.multiply(
                        unscaledValue, Pow5Tables.computePow10(pow5, scale));

                unscaledValue = unscaledValue.add(fPart);
            }
            else
            {
                // A zero integer part needs no shift, so the fraction digits alone form the
                // unscaled value.
                unscaledValue = fPart;
            }
        }

        unscaledValue = sign ? unscaledValue.negate() : unscaledValue;
        // decimalExp is already the power of ten for the unscaled value, so the BigDecimal scale
        // is its negation; e.g. 125 with decimalExp -1 is 12.5.
        return new BigDecimal(unscaledValue, -decimalExp);
    }


    /**
     * Parses the specified character sequence for the decimal string
     * representation of a {@code BigDecimal}.
     *
     * @param s         the decimal {@code BigDecimal} representation which
     *                  will be parsed (assumed not {@code null}).
     * @param off       the offset of the first character to be parsed.
     * @param len       the number of characters to be parsed.
     * @return the parsed {@code BigDecimal}.
     * @throws NumberFormatException if the specified range cannot be parsed
     * as a {@code BigDecimal}.
     */
    public BigDecimal parseDecimal (
            final CharSequence s,
            int off,
            final int len)
    {
        // a state invariant illustrated with the following
        // non-normative example:
        //
        //                      # <--- limit
        //     #################  <--- s
        //            #           <--- off
        //
        final int limit = len + off;

        try
        {
            // Ranges of 32 or more characters go to the BigInteger-based path, so this path never
            // sees more than 31 characters.
            if (len >= 32)
            {
                return parseLargeDecimal(s, off, len);
            }

            char ch = charAtOrNul(s, off, limit);
            final boolean negative = ch == '-';
            // A sign must be followed by at least one more character; a lone "-" or "+" is
            // rejected.
            if (negative || ch == '+')
            {
                off += 1;
                ch = charAtOrNul(s, off, limit);

                if (ch == '\0')
                {
                    throw new NumberFormatException("illegal syntax");
                }
            }

            boolean illegal = false;
            // Adds up all digits, integer and fraction, leaving out the dot. If more than 18
            // digits are read the long may wrap, but that value is then discarded and buildDecimal
            // parses the text again.
            long unscaledValue = 0;
            int i = off;
            int secStart = -1;
            for (; i < limit; ++i)
            {
                ch = s.charAt(i);
                if (DigitChecker.isDigit(ch))
                {
                    unscaledValue = unscaledValue * 10L + ch - '0';
                }
                else if (ch == '.')
                {
                    // A second dot marks the input illegal, but scanning goes on and the error is
                    // raised after the loop.
                    illegal |= secStart >= 0;
                    // j starts on the dot, and each pass reads the four characters at j+1..j+4, so
                    // the bound j < limit - 4 keeps them inside the range. For "1.23456", one pass
                    // adds 2345 to give 12345, then the outer loop reads the final 6.
                    int j = i;
                    // consume the fraction four digits at a time
                    for (; j < limit - 4; j += 4)
                    {
                        final int n = DigitChecker.parseFourDigits(s, j + 1);
                        // A negative result means not all four characters were digits; the rest
                        // are then read one at a time by the outer loop.
                        if (n >= 0)
                        {
                            unscaledValue = unscaledValue * 10_000L + n;
                        }
                        else
                        {
                            break;
                        }
                    }
                    secStart = i;
                    // i is left on the last consumed character so the outer loop's ++i continues
                    // right after it.
                    i = j;
                }
                else
                {
                    break;
                }
            }

            long dp;
            int firstSignificantFractionalDigit;
            // Without a dot the count is just the digits read and the exponent starts at zero;
            // secStart is moved to the end of the digits so buildDecimal sees an empty fraction.
            if (secStart < 0)
            {
                firstSignificantFractionalDigit = i - off;
                dp = 0;
                secStart = i;
            }
            else
            {
                // One is subtracted for the dot, and dp becomes minus the number of fraction
                // digits; e.g. "12.5" has secStart 2 and i 4, so dp is -1.
                firstSignificantFractionalDigit = i - off - 1;
                dp = secStart - i + 1;
            }

            final int end;
            // ORing with a space (0x20) folds 'E' into 'e', so both cases are accepted.
            if ((ch | ' ') == 'e')
            {
                int i1 = i + 1;
                ch = charAtOrNul(s, i1, limit);

                final boolean negexp = ch == '-';
                if (negexp || ch == '+')
                {
                    i1 = i + 2;
                    ch = charAtOrNul(s, i1, limit);
                }

                // The exponent needs at least one digit, so "1e" or "1e+" become illegal; the loop
                // below still runs once on the non-digit, but its result is thrown away.
                illegal |= !DigitChecker.isDigit(ch);

                long exp = 0;
                do
                {
                    // Once exp reaches Integer.MAX_VALUE further digits are skipped, so the long
                    // cannot overflow, and the range check below rejects the result.
                    if (exp < Integer.MAX_VALUE)
                    {
                        exp = exp * 10 + ch - '0';
                    }

                    ch = charAtOrNul(s, ++i1, limit);
                }
                while (DigitChecker.isDigit(ch));

                // Worked example "12.5e3": the fraction gives dp -1, plus 3 gives 2, and 125
                // scaled by 10^2 is 12500.
                dp += negexp ? -exp : exp;
                // end marks where the digits stop so buildDecimal ignores the exponent text; i
                // moves past the exponent for the trailing-character check.
                end = i;
                i = i1;
            }
            else
            {
                end = limit;
            }

            // Rejects leftover characters, a range with no digits (such as "." or "e5"), and digit
            // counts above the same limit parseLargeDecimal applies.
            if (illegal || i < limit || firstSignificantFractionalDigit == 0
                    || firstSignificantFractionalDigit > 1292782621)
            {
                throw new NumberFormatException("illegal syntax");
            }

            // Integer.MIN_VALUE itself is excluded because buildDecimal negates the exponent into
            // a scale, and negating MIN_VALUE overflows.
            if (dp <= Integer.MIN_VALUE || dp > Integer.MAX_VALUE)
            {
                throw new NumberFormatException("value exceeds limits");
            }

            // Eighteen digits stay below 10^18, which fits in a long, so the value added up above
            // is exact here.
            if (firstSignificantFractionalDigit <= 18)
            {
                return new BigDecimal(negative ? -unscaledValue : unscaledValue).scaleByPowerOfTen((int) dp);
            }

            return buildDecimal(s, off, secStart, secStart + 1, end, negative, (int) dp);
        }
        catch (ArithmeticException e)
        {
            // An ArithmeticException, for example a scale out of range in scaleByPowerOfTen, is
            // reported as a NumberFormatException that carries it as the cause.
            final NumberFormatException nfe = new NumberFormatException("value exceeds limits");
            nfe.initCause(e);
            throw nfe;
        }
    }


    @SuppressWarnings("boxing")
    BigDecimal parseLargeDecimal (final CharSequence s, int off, final int len)
    {
        // Rejects ranges over the fixed length limit before any scanning.
        if (len > 1292782635)
        {
            throw new NumberFormatException("illegal syntax");
        }

        final int limit = len + off;
        char ch = charAtOrNul(s, off, limit);
        final boolean negative = ch == '-';
        if (negative || ch == '+')
        {
            off += 1;
            ch = charAtOrNul(s, off, limit);
            if (ch == '\0')
            {
                throw new NumberFormatException("illegal syntax");
            }
        }

        final int limit8 = limit - 8;
        int integerStart = off;
        // Skips leading zeros eight characters at a time while a full block fits before limit8,
        // then one at a time; skipped zeros don't count toward the digit limit.
        for (; integerStart < limit8; integerStart += 8)
        {
            if (!DigitChecker.isEightZeros(s, integerStart))
            {
                break;
            }
        }
        for (; integerStart < limit; ++integerStart)
        {
            if (s.charAt(integerStart) != '0') break;
        }
        int pos = integerStart;
        // The same block-then-single pattern finds the end of the integer digits, and ch is left
        // on the first non-digit, which decides whether a fraction or exponent follows.
        for (; pos < limit8; pos += 8)
        {
            if (!DigitChecker.isEightDigits(s, pos))
            {
                break;
            }
        }
        for (; pos < limit; ++pos)
        {
            ch = s.charAt(pos);
            if (!DigitChecker.isDigit(ch))
            {
                break;
            }
        }

        int fractionStart;
        int dotIndex;
        if (ch == '.')
        {
            // Leading fraction zeros are skipped too, so fractionStart is the first nonzero
            // fraction digit; buildDecimal still takes the scale from the dot position, so the
            // skipped zeros keep their place value.
            for (fractionStart = pos + 1; fractionStart < limit8; fractionStart += 8)
            {
                if (!DigitChecker.isEightZeros(s, fractionStart))
                {
                    break;
                }
            }
            for (; fractionStart < limit; ++fractionStart)
            {
                if (s.charAt(fractionStart) != '0') break;
            }
            int fractionEnd = fractionStart;
            for (; fractionEnd < limit8; fractionEnd += 8)
            {
                if (!DigitChecker.isEightDigits(s, fractionEnd))
                {
                    break;
                }
            }
            for (; fractionEnd < limit; ++fractionEnd)
            {
                ch = s.charAt(fractionEnd);
                if (!DigitChecker.isDigit(ch))
                {
                    break;
                }
            }
            dotIndex = pos;
            pos = fractionEnd;
        }
        else
        {
            // -1 marks that no dot was found; both values are replaced just below.
            dotIndex = -1;
            fractionStart = -1;
        }

        int digits;
        long dp;
        if (dotIndex < 0)
        {
            // Without a dot, dotIndex and fractionStart both point at the end of the digits, which
            // gives buildDecimal an empty fraction.
            digits = pos - integerStart;
            fractionStart = pos;
            dotIndex = fractionStart;
            dp = 0;
        }
        else
        {
            // Counts significant digits. When the integer part is all zeros, only the fraction
            // after its own leading zeros counts; otherwise one is subtracted for the dot. E.g.
            // "0.00123" gives 3 and "12.34" gives 4.
            digits = integerStart == dotIndex ? pos - fractionStart : pos - integerStart - 1;
            // dotIndex - pos + 1 is minus the fraction length, including skipped zeros.
            dp = dotIndex - pos + 1;
        }

        final int end;
        final boolean illegal;
        if ((ch | ' ') == 'e')
        {
            int i1 = pos + 1;
            ch = charAtOrNul(s, i1, limit);

            final boolean negexp = ch == '-';
            if (negexp || ch == '+')
            {
                i1 = pos + 2;
                ch = charAtOrNul(s, i1, limit);
            }

            illegal = !DigitChecker.isDigit(ch);

            long exp = 0;
            do
            {
                if (exp < Integer.MAX_VALUE)
                {
                    exp = exp * 10 + ch - '0';
                }

                ch = charAtOrNul(s, ++i1, limit);
            }
            while (DigitChecker.isDigit(ch));

            dp += negexp ? -exp : exp;
            end = pos;
            pos = i1;
        }
        else
        {
            end = limit;
            illegal = false;
        }

        if (illegal || pos < limit)
        {
            throw new NumberFormatException("illegal syntax");
        }
        // An empty run before the exponent or the limit is rejected, for example a sign followed
        // directly by 'e'.
        if (end - off == 0)
        {
            throw new NumberFormatException("illegal syntax");
        }
        // Same range rules as the short path: MIN_VALUE is excluded because the exponent is
        // negated into the scale, and the significant-digit count has a fixed limit.
        if (dp <= Integer.MIN_VALUE || dp > Integer.MAX_VALUE
                || digits > 1292782621)
        {
            throw new NumberFormatException("value exceeds limits");
        }

        return buildDecimal(s, integerStart, dotIndex, fractionStart, end, negative, (int) dp);
    }

    /**
     * Returns the character at {@code index}, or {@code '\0'} when {@code index} is at or past
     * {@code limit}.
     */
    private static char charAtOrNul (final CharSequence s, final int index, final int limit)
    {
        // The '\0' sentinel is never a digit, sign, dot or 'e', so callers can treat it as the end
        // of the input.
        return index < limit ? s.charAt(index) : '\0';
    }

}
