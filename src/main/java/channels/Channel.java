/*
 * Full channel with both sending and receiving sides, plus DEFAULTS, whose getDefaultBuffer value
 * ChannelFactory uses as a capacity.
 */
package channels;

import l8.F_2;

public interface Channel extends SendChannel, ChannelReceiver {
    final public ChannelDefaults DEFAULTS = ChannelDefaults.INSTANCE;

    public static final class ChannelDefaults {
        /**
         * Computed once when ChannelDefaults is initialized, so every call to getDefaultBuffer
         * returns the same value.
         */
        private final static int DEFAULT_BUFFER = F_2.b("kotlinx.coroutines.channels.defaultBuffer", 64, 1, Integer.MAX_VALUE - 1);
        static final ChannelDefaults INSTANCE;

        private ChannelDefaults() {
        }

        static {
            ChannelDefaults channelDefaults = new ChannelDefaults();
            INSTANCE = channelDefaults;
        }

        public final int getDefaultBuffer() {
            return DEFAULT_BUFFER;
        }
    }
}
