/*
 * Registers a getValue member backed by a jo0 over the given value source; invoking the object
 * itself yields Ma0.m.
 */
package unnamed;

import java.util.List;

public final class GetValueFunction extends va0 {

  public GetValueFunction(String str, yn0 valueSource) {
    super(str);
    this.d.put("getValue", new jo0(this, "getValue", valueSource));
  }

  @Override
  public final Ma0 b(Ni0 callContext, List<Ma0> list) {
    return Ma0.m;
  }
}
