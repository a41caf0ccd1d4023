/*
 * Immutable holder for one b1 waiter; toString prints it as WaiterEB(waiter).
 */
package channels;

import g8.b1;

final class WaiterHolder {
    public final b1 waiter;

    public WaiterHolder(b1 waiter) {
        this.waiter = waiter;
    }

    @Override
    public String toString() {
        return "WaiterEB(" + this.waiter + ')';
    }
}
