/*
 * AbstractChannel, built with both flags true, that closes its wrapped channel from T0 and U0.
 */
package channels;

import A6.J_2;

final class ActorCoroutine extends AbstractChannel implements ActorChannel {

    public ActorCoroutine(E6.g_2 parentContext, Channel channel) {
        super(parentContext, channel, true, true);
    }

    @Override
    protected void T0(Throwable e, boolean handled) {
        // When close returns false and the error was not handled, the error goes to
        // kotlinx.coroutines.a_2.a with this context.
        if (!delegate().close(e) && !handled) kotlinx.coroutines.a_2.a(getContext(), e);
    }

    @Override
    public void U0(Object p1) {
        handleMessage((J_2) p1);
    }

    protected void handleMessage(J_2 unit) {
        SendChannel.SendChannelDefaults.close$default(delegate(), null, 1, null);
    }

    @Override
    public boolean f() {
        return super.f();
    }
}
