/*
 * Exposes an AbstractTask's completed value as an Awaitable result, cast unchecked to T.
 */
package unnamed;

class CallbackFuture<T> extends AbstractTask<T> implements Awaitable<T>
{
    public CallbackFuture(TaskOwner owner, boolean m)
    {
        super(owner, true, m);
    }

	@Override
	public T getResult()
    {
        return (T) getCompletedValue();
    }
}
