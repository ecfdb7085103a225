/*
 * Year field backed by a Chronology. Reading, setting, adding and rounding all go through the
 * chronology's year methods, and the allowed values are the chronology's minimum and maximum
 * years. The field is not lenient and has no range duration field.
 */
package unnamed;

class CalendarField extends DateTimeField {
    protected final Chronology source;

    CalendarField(Chronology chronology) {
        super(FieldContext.getFieldType(), chronology.getDurationFieldType());
        this.source = chronology;
    }

    @Override
    public long addLong(long l, long l2) {
        // Narrows the long amount to int with FieldUtils.safeToInt, then uses the int version of
        // add.
        return this.add(l, FieldUtils.safeToInt(l2));
    }

    @Override
    public long add(long l, int n) {
        if (n == 0) {
            return l;
        }
        // Sets the year to the current year plus n, using FieldUtils.safeAdd for the int sum, and
        // set then checks the bounds; year 10 plus 3 gives year 13.
        return this.set(l, FieldUtils.safeAdd(this.getValue(l), n));
    }

    @Override
    public int getValue(long l) {
        return this.source.getYear(l);
    }

    @Override
    public DurationField getDurationField() {
        return this.source.getDuration();
    }

    @Override
    public int getMinimumValue() {
        return this.source.getMinimumYear();
    }

    @Override
    public int getMaximumValue() {
        return this.source.getMaximumYear();
    }

    @Override
    public DurationField getRangeDurationField() {
        return null;
    }

    @Override
    public boolean isLeap(long l) {
        return this.source.isLeapYear(this.getValue(l));
    }

    @Override
    public boolean isLenient() {
        return false;
    }

    @Override
    public long roundFloor(long l) {
        return this.getStart(l);
    }

    @Override
    public long roundCeiling(long l) {
        int n = this.getValue(l);
        // A value already at the start of its year is returned as is; any later instant rounds up
        // to the start of the next year.
        if (l != this.source.getYearStart(n)) {
            l = this.source.getYearStart(n + 1);
        }
        return l;
    }

    @Override
    public long getStart(long l) {
        return this.source.getYearStart(this.getValue(l));
    }

    @Override
    public long set(long l, int n) {
        FieldUtils.verifyValueBounds(this, n, this.source.getMaximumYear(), this.source.getMinimumYear());
        return this.source.setYear(l, n);
    }

    @Override
    public long setExtended(long l, int n) {
        // Accepts one year less at each end than set before moving the instant to year n.
        FieldUtils.verifyValueBounds(this, n, this.source.getMaximumYear() - 1, this.source.getMinimumYear() + 1);
        return this.source.setYear(l, n);
    }
}
