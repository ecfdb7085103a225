/*
 * Long-valued flag whose parseValue accepts a Long or a decimal String, logging and returning null
 * for any other input.
 */
package unnamed;

import android.util.Log;

/**
 * Flag type for {@link Long} values.
 */
final class PhenotypeLongFlag extends PhenotypeFlag<Long> {

  PhenotypeLongFlag(PhenotypeFlagBuilder builder, String name, Long defaultVer, boolean local) {
    super(builder, name, defaultVer, /* local= */ true, null);
  }

  private final Long parseLong(Object str) {
    Long num = null;

    if(str instanceof Long) {
        num = (Long) str;
    } else if (str instanceof String) {
      try {
        num = Long.parseLong((String) str);
      } catch (NumberFormatException th) {
      }
    }

    // Reached for a string such as "12a", for other types, or for null.
    if (num == null) {
      Log.e("PhenotypeFlag", "Invalid long value for " + super.getName() + ": " + str);
    }

    return num;
  }

  @Override
  final Long parseValue(Object obj) {
    return this.parseLong(obj);
  }
}
