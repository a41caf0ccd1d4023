// Stand-in for the Zia chat SDK: told when the message list scrolls.
package listeners;

public interface ScrollListener {
    void onScrolled(int offset);
}
