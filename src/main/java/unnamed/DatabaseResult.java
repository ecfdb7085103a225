package unnamed;

import java.util.NoSuchElementException;

/**
 * A value that may be absent: the result of a database task, a saved instance state, a running
 * action mode or a registered listener.
 */
public final class DatabaseResult<T> {

    private static final DatabaseResult<?> EMPTY = new DatabaseResult<>(null);

    private final T value;

    private DatabaseResult(T value) {
        this.value = value;
    }

    /**
     * Receives the value of a present result.
     */
    public interface DatabaseResultListener<T> {
        void onDatabaseResult(T value);
    }

    /**
     * A result holding value, which must not be null.
     */
    public static <T> DatabaseResult<T> of(T value) {
        if (value == null) {
            throw new NullPointerException("value");
        }
        return new DatabaseResult<>(value);
    }

    /**
     * A result holding value, or an empty one when value is null.
     */
    public static <T> DatabaseResult<T> ofNullable(T value) {
        return value == null ? DatabaseResult.<T>empty() : new DatabaseResult<>(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> DatabaseResult<T> empty() {
        return (DatabaseResult<T>) EMPTY;
    }

    public boolean isPresent() {
        return value != null;
    }

    /**
     * The value; throws NoSuchElementException when the result is empty.
     */
    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    /**
     * Hands the value to listener when present; does nothing otherwise.
     */
    public void ifPresent(DatabaseResultListener<? super T> listener) {
        if (value != null) {
            listener.onDatabaseResult(value);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DatabaseResult)) {
            return false;
        }
        final Object other = ((DatabaseResult<?>) o).value;
        return value == null ? other == null : value.equals(other);
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        return value == null ? "DatabaseResult.empty" : "DatabaseResult[" + value + "]";
    }
}
