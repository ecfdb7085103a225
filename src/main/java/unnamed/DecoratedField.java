package unnamed;

/**
 * Decorates a delegate {@code FieldDelegate}
 */
public abstract class DecoratedField extends DateTimeField
{
  /** The field being wrapped */
  private final FieldDelegate wrappedField;

  /**
   * Minimal constructor.
   *
   * @param field the field being decorated, not null
   * @param properties the property context
   * @throws IllegalArgumentException if the field is null or unsupported
   */
  protected DecoratedField(FieldDelegate field, FieldContext properties)
  {
    // The superclass is set up before the argument checks, so a rejected field still throws
    // afterwards.
    super(properties);

    if(field == null)
    {
      throw new IllegalArgumentException("The field must not be null");
    }

    // Only supported fields can be wrapped. Null or unsupported fields throw instead of being
    // stored.
    if(!field.isSupported())
    {
      throw new IllegalArgumentException("The field must be supported");
    }

    this.wrappedField = field;
  }

  /**
   * Gets the wrapped field.
   *
   * @return the wrapped field
   */
  public final FieldDelegate getWrappedField()
  {
    return wrappedField;
  }

  /**
   * This and each override below forward the call unchanged to the wrapped field. The wrapper adds
   * no behaviour of its own to these calls.
   */
  @Override
  public int get(long instant)
  {
    return wrappedField.get(instant);
  }

  @Override
  public DurationField getDurationField()
  {
    return wrappedField.getDurationField();
  }

  @Override
  public int getMinimumValue()
  {
    return wrappedField.getMinimumValue();
  }

  @Override
  public int getMaximumValue()
  {
    return wrappedField.getMaximumValue();
  }

  @Override
  public DurationField getRangeDurationField()
  {
    return wrappedField.getRangeDurationField();
  }

  @Override
  public boolean isLenient()
  {
    return wrappedField.isLenient();
  }

  @Override
  public long roundFloor(long instant)
  {
    return wrappedField.roundFloor(instant);
  }

  @Override
  public long set(long instant, int value)
  {
    return wrappedField.set(instant, value);
  }
}
