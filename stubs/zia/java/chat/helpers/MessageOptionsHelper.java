// Stand-in for the Zia chat SDK: the options menu of a long-pressed message (copy its text).
package chat.helpers;

import android.app.Activity;
import android.view.View;
import android.widget.PopupMenu;
import com.zoho.crm.analyticsstudio.R;
import java.util.HashMap;
import listeners.MessageListener;

public final class MessageOptionsHelper {
    private final HashMap message;
    private final View anchor;
    private MessageListener listener;

    public MessageOptionsHelper(HashMap message, View anchor, boolean isLongPress, int viewType, int parentType) {
        this.message = message;
        this.anchor = anchor;
    }

    public void attachListener(MessageListener listener) {
        this.listener = listener;
    }

    /** Shows the menu on the message, in the screen that asked. */
    public void attachCallback(Activity activity) {
        PopupMenu menu = new PopupMenu(activity, anchor);
        menu.getMenu().add(R.string.zia_chat_copy);
        menu.setOnMenuItemClickListener(item -> {
            if (listener != null) listener.copyMessage(message);
            return true;
        });
        menu.show();
    }
}
