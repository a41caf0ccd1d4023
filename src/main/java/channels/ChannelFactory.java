/*
 * Picks BufferedChannel or OverflowChannel from a capacity code and an overflow policy. The codes
 * -2, -1, 0 and Integer.MAX_VALUE are handled before the general case.
 */
package channels;

import M6.l_2;

public abstract class ChannelFactory {

    public static final Channel create(int capacity, BufferOverflow onBufferOverflow, l_2 onUndeliveredElement) {
        // With SUSPEND, -2 uses Channel.DEFAULTS.getDefaultBuffer() as the capacity. With any
        // other policy, such as DROP_OLDEST, it gives a one-slot OverflowChannel with that policy.
        if (capacity == -2) {
            if (onBufferOverflow == BufferOverflow.SUSPEND) {
                int defaultBuffer = Channel.DEFAULTS.getDefaultBuffer();
                return new BufferedChannel(defaultBuffer, onUndeliveredElement);
            }
            return new OverflowChannel(1, onBufferOverflow, onUndeliveredElement);
        }
        // -1, conflated per the message, accepts only SUSPEND and turns it into a one-slot
        // DROP_OLDEST channel; any other policy throws.
        if (capacity == -1) {
            if (onBufferOverflow != BufferOverflow.SUSPEND) {
                throw new IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow".toString());
            }
            return new OverflowChannel(1, BufferOverflow.DROP_OLDEST, onUndeliveredElement);
        }
        if (capacity == 0) {
            if (onBufferOverflow == BufferOverflow.SUSPEND) {
                return new BufferedChannel(0, onUndeliveredElement);
            }
            return new OverflowChannel(1, onBufferOverflow, onUndeliveredElement);
        }
        // Integer.MAX_VALUE ignores the policy entirely.
        if (capacity == Integer.MAX_VALUE) {
            return new BufferedChannel(Integer.MAX_VALUE, onUndeliveredElement);
        }
        // Any other capacity, for example 10 with DROP_OLDEST, gives OverflowChannel(10,
        // DROP_OLDEST, onUndeliveredElement).
        return onBufferOverflow == BufferOverflow.SUSPEND ? (Channel) new BufferedChannel(capacity, onUndeliveredElement) : (Channel) new OverflowChannel(capacity, onBufferOverflow, onUndeliveredElement);
    }

    // Each set bit in mask replaces the matching argument with its default value
    public static Channel create$default(int capacity, BufferOverflow onBufferOverflow, l_2 onUndeliveredElement, int mask, Object marker) {
        // Example: mask 3 gives create(0, SUSPEND, onUndeliveredElement), which returns a
        // zero-capacity BufferedChannel.
        return create((mask & 1) != 0 ? 0 : capacity, (mask & 2) != 0 ? BufferOverflow.SUSPEND : onBufferOverflow, (mask & 4) != 0 ? null : onUndeliveredElement);
    }
}
