/*
 * Runs a FileListSource request either asynchronously through a ResultCallback or synchronously,
 * producing a result of the requested type.
 */
package unnamed;

public interface RequestExecutor {
    <Result, BodyType> void enqueue(FileListSource request, ResultCallback<Result> callback, Class<Result> resultType, BodyType bodyType);

    <Result, BodyType> Result execute(FileListSource request, Class<Result> resultType, BodyType bodyType);
}
