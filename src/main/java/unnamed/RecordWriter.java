/*
 * Writes a value under a fixed key: each write opens a fresh editor, puts the value and returns
 * that editor.
 */
package unnamed;

final class RecordWriter implements ValueWriter {

  private final CallContext editorFactory;

  private final String key;

  public RecordWriter(CallContext editorFactory, String key) {
    this.editorFactory = editorFactory;
    this.key = key;
  }

  @Override
  public final CallContext write(JsValue value) {
    final CallContext editor = editorFactory.edit();
    editor.put(key, value);
    return editor;
  }
}
