/*
 * Wraps another Channel inside a g8.a_2 subclass. Send, trySend, receive, poll, iterator, close,
 * invokeOnClose and isClosedForSend pass straight to the wrapped channel. Cancellation is handled
 * here, so the wrapped channel and this object are cancelled together.
 */
package channels;

import g8.C0_2;
import g8.v0_2;

import java.util.concurrent.CancellationException;

public abstract class AbstractChannel extends g8.a_2 implements Channel {

    private final Channel _channel;
    protected final Channel delegate() { return this._channel; }

    /**
     * Builds one CancellationException from the cause through C0_2.L0. It cancels the wrapped
     * channel with that exception, then hands the same exception to E.
     */
    @Override
    public void I(Throwable cause) {
        CancellationException exception = C0_2.L0(this, cause, null, 1, null);
        delegate().cancel(exception);
        E(exception);
    }

    @Override
    public Object send(Object element, E6.d_2 continuation) {
        return delegate().send(element, continuation);
    }

    @Override
    public Object trySend(Object e) {
        return delegate().trySend(e);
    }

    @Override
    public void invokeOnClose(M6.l_2 handler) {
        delegate().invokeOnClose(handler);
    }

    @Override
    public boolean isClosedForSend(){
        return delegate().isClosedForSend();
    }

    @Override
    public Object receive(E6.d_2 continuation) {
        return delegate().receive(continuation);
    }

    @Override
    public Object poll() {
        return delegate().poll();
    }

    @Override
    public ChannelIterator iterator() {
        return delegate().iterator();
    }

    @Override
    public boolean close(Throwable cause) {
        return delegate().close(cause);
    }

    /**
     * Final. It returns without effect when f0() is true. A null cause is replaced by a new v0_2
     * before everything is routed through I.
     */
    @Override
    public final void cancel(CancellationException cause) {
        if (f0()) return;

        if (cause == null) {
            cause = new v0_2(C0_2.o(this), null, this);
        }
        I(cause);
    }

    protected AbstractChannel(E6.g_2 parentContext, Channel _channel,
                                 boolean initParentJob, boolean active) {
        super(parentContext, initParentJob, active);
        this._channel = _channel;
    }
}
