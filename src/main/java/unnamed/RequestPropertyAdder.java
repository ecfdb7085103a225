/*
 * Writes each value into one call context under a fixed key and returns that same context. Every
 * apply changes the shared target instead of producing a copy.
 */
package unnamed;

final class RequestPropertyAdder implements RecordWriter {

    private final CallContext target;
    private final String key;

    public RequestPropertyAdder(CallContext target, String key) {
        this.target = target;
        this.key = key;
    }

    @Override
    public final CallContext apply(JsValue value) {
        target.put(key, value);
        return target;
    }
}
