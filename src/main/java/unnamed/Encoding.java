/*
 * Immutable value type that wraps a non-null encoding name; its equality, hash and text form come
 * from that name alone.
 */
package unnamed;

public final class Encoding {
  private final String name;

  private Encoding(String name) {
    // Null is rejected here, which lets equals and hashCode dereference name without a check.
    if (name != null) {
      this.name = name;
    } else {
      throw new NullPointerException("name is null");
    }
  }

  public static Encoding of(String str) {
    return new Encoding(str);
  }

  public String getName() {
    return this.name;
  }

  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof Encoding)) {
      return false;
    }
    return this.name.equals(((Encoding) obj).name);
  }

  public int hashCode() {
    // XORs the name's hash with a constant, so equal names always give equal hashes.
    return 1000003 ^ this.name.hashCode();
  }

  public String toString() {
    StringBuilder sb = new StringBuilder();
    // For example, the name "utf-8" prints as Encoding{name="utf-8"}.
    sb.append("Encoding{name=\"");
    sb.append(this.name);
    sb.append("\"}");
    return sb.toString();
  }
}
