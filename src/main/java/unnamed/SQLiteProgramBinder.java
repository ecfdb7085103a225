/*
 * Adapts an SQLiteProgram to ValueWriter, forwarding each write to the matching bind call at the
 * same index and close to the program.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.database.sqlite.SQLiteProgram;

public class SQLiteProgramBinder implements ValueWriter {

  private final SQLiteProgram program;

  public SQLiteProgramBinder(SQLiteProgram delegate) {
    // Kotlin null checks throw immediately on a null delegate, and writeBytes and writeString do
    // the same for null values, so nulls go through writeNull.
    Intrinsics.checkNotNullParameter(delegate, "delegate");
    this.program = delegate;
  }

  @Override
  public void writeBytes(int index, byte[] value) {
    Intrinsics.checkNotNullParameter(value, "value");
    this.program.bindBlob(index, value);
  }

  @Override
  public void writeString(int index, String value) {
    Intrinsics.checkNotNullParameter(value, "value");
    this.program.bindString(index, value);
  }

  @Override
  public void close() {
    this.program.close();
  }

  @Override
  public void writeDouble(int index, double value) {
    this.program.bindDouble(index, value);
  }

  @Override
  public void writeNull(int index) {
    this.program.bindNull(index);
  }

  @Override
  public void writeLong(int index, long value) {
    this.program.bindLong(index, value);
  }
}
