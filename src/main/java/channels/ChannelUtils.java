/*
 * Cancels a consumed receiver, first converting the cause for cancel.
 */
package channels;

import g8.i0_2;

import java.util.concurrent.CancellationException;

abstract class ChannelUtils {
    public static final void cancelConsumed(ChannelReceiver cancelConsumed, Throwable cause) {

        CancellationException cancellation = null;
        // A CancellationException cause passes as is. Any other non-null cause is wrapped by
        // i0_2.a with a fixed message, and null stays null.
        if (cause != null) {
            if (cause instanceof CancellationException) cancellation = (CancellationException)cause;
            if (cancellation == null) {
                cancellation = i0_2.a("Channel was consumed, consumer had failed", cause);
            }
        }

        cancelConsumed.cancel(cancellation);
    }
}
