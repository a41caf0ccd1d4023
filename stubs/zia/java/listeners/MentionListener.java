// Stand-in for the Zia chat SDK: told when a message (or a mention in it) is tapped.
package listeners;

import java.util.HashMap;

public interface MentionListener {
    void onMessageSelected(HashMap message);
}
