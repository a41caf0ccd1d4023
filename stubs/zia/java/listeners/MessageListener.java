// Stand-in for the Zia chat SDK: what the chat list asks the screen to do with a message.
package listeners;

import android.graphics.Rect;
import android.view.View;
import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;

public interface MessageListener {
    void copyMessage(HashMap message);

    void showMessageOptions(HashMap message, View anchor, boolean isLongPress, int viewType, int parentType);

    void submitOptions(View parentView, Hashtable messageMap, String message, int type);

    void selectOption(View parentView, Hashtable messageMap, String message, int type);

    void stopGeneration(int viewType);

    void onImageReady(File path, Rect start);
}
