package unnamed;

/**
 * Single-method conversion from one string form of a value to another.
 */
public interface StringTransformer {

  /**
   * Converts a representation of a value to another one.
   *
   * @param inputValue value
   * @return result of conversion
   */
  String transform(String inputValue);
}
