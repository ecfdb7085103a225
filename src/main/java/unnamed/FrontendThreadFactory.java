/*
 * Creates threads through Executors.defaultThreadFactory and gives each the same fixed name, so
 * threads from this factory share one name.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

final class FrontendThreadFactory implements ThreadFactory
{
    private ThreadFactory defaultFactory = Executors.defaultThreadFactory();

    FrontendThreadFactory(ThreadConfig config)
    {}

    @Override
    public final Thread newThread(Runnable r)
    {
        Thread t=defaultFactory.newThread(r);
        t.setName("ScionFrontendApi");
        return t;
    }
}
