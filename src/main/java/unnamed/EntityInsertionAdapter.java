/*
 * Base for single-entity inserts: insert acquires a statement, has the subclass bind the entity,
 * executes it, and releases the statement in finally even when binding or execution throws.
 */
package unnamed;

import androidx.room.RoomDatabase;
import kotlin.jvm.internal.Intrinsics;

public abstract class EntityInsertionAdapter<T> extends DatabaseAccessor {

  public EntityInsertionAdapter(RoomDatabase database) {
    super(database);
    Intrinsics.checkNotNullParameter(database, "database");
  }

  protected abstract void bind(DatabaseStatement statement, T entity);

  public final void insert(T entity) {
    DatabaseStatement stmt = acquire();
    try {
      bind(stmt, entity);
      stmt.executeInsert();
    } finally {
      release(stmt);
    }
  }
}
