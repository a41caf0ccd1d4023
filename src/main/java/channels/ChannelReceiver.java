/*
 * Receiving side of a channel: cancel it, iterate, poll, or receive with a d_2.
 */
package channels;

import java.util.concurrent.CancellationException;

public interface ChannelReceiver {
    void cancel(CancellationException cause);

    ChannelIterator iterator();

    Object poll();

    Object receive(E6.d_2 continuation);
}
