package unnamed;

/**
 * Calls a static factory method of a class chosen at run time, e.g. an answer view's
 * {@code build(Context)}.
 *
 * @param <T> the type of the classes the method is looked up on
 * @param <R> what the method returns
 * @param <A> the type of the method's one argument
 */
public interface Invoker<T, R, A> {

    /**
     * Binds the class and the argument; {@link Call#build()} then calls the method.
     */
    Call<R> with(Class<? extends T> type, A argument);

    interface Call<R> {
        R build();
    }
}
