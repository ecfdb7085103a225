/* STAND-IN for kotlinx.coroutines' ReceiveChannel (not served): the one member unnamed.ChannelFlows calls. */
package unnamed;

import java.util.Iterator;

public interface ReceiveChannel<T> {
    /** The elements, in the order they were sent, until the channel is closed. */
    Iterator<T> iterator();
}
