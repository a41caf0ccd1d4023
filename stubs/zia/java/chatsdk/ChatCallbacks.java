// Stand-in for the Zia chat SDK: the views and taps the host handles inside the chat.
package chatsdk;

import android.view.View;
import java.util.Hashtable;

public class ChatCallbacks {
    public interface CustomViewHandler {
        View getCustomView(String actionName, Hashtable<String, Object> data, int viewType);

        View handleError(String actionName, Hashtable<String, Object> data, int viewType);

        View handleMissed(String actionName, Hashtable<String, Object> data, int viewType);

        boolean shouldProcessCustomHandling(String actionName, Hashtable<String, Object> data, int type);

        void onURLClickInMessage(String url);
    }

    public interface ItemClickListener {
        void onItemClick(String actionName, Hashtable<?, ?> data, int position, int type, String text);
    }
}
