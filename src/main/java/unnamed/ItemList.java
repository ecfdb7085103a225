/*
 * Named item list with proto tag accessors, built through a Builder that defaults to an empty name
 * and an empty list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ItemList {
  private final String name;
  private final List<Item> items;

  ItemList(String name, List<Item> items) {
    this.name = name;
    this.items = items;
  }

  public static Builder builder() {
    return new Builder();
  }

  @ProtoField(tag = 2)
  public List<Item> getItems() {
    return items;
  }

  @ProtoField(tag = 1)
  public String getName() {
    return name;
  }

  public static final class Builder {
    private String name = "";
    private List<Item> items = new ArrayList<>();

    Builder() {
    }

    public ItemList build() {
      // unmodifiableList returns a read-only view rather than a copy, so a list passed to setItems
      // and changed afterwards still shows through.
      return new ItemList(name, Collections.unmodifiableList(items));
    }

    public Builder setItems(List<Item> items) {
      this.items = items;
      return this;
    }

    public Builder setName(String name) {
      this.name = name;
      return this;
    }
  }

  /**
   * Holds an empty name and no items.
   */
  private static final ItemList EMPTY = builder().build();
}
