// Stand-in for the Zia chat SDK: told as the full-screen image viewer opens and closes.
package chat.helpers;

public interface TransitionListener {
    void onOpenStart();

    void onOpenEnd();

    void onCloseStart(int color);

    void onCloseEnd();
}
