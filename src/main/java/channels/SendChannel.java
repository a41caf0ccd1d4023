/*
 * Sending side of a channel, plus a helper that fills in close's default argument.
 */
package channels;

public interface SendChannel {

    abstract class SendChannelDefaults{
        // Bit 0 of mask selects the default (null) cause
        public static boolean close$default(SendChannel channel, Throwable cause, int mask, Object marker) {
            // A non-null marker always throws, so only calls with a null marker reach close.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: close");
            }
            // Example: mask 1 closes with null even when a cause was passed, while mask 0 keeps
            // the cause.
            return channel.close((mask & 1) != 0 ? null : cause);
        }
    }

    public boolean close(Throwable cause);

    public void invokeOnClose(M6.l_2 handler);

    public boolean isClosedForSend();

    public Object send(Object element, E6.d_2 continuation);

    public Object trySend(Object element);
}
