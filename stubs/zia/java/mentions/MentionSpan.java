// Stand-in for the Zia chat SDK: a coloured mention of a user in the typed text.
package mentions;

import android.text.style.ForegroundColorSpan;
import chat.model.UserProfile;

public final class MentionSpan extends ForegroundColorSpan {
    private final UserProfile user;

    public MentionSpan(int color, UserProfile user) {
        super(color);
        this.user = user;
    }

    public String getName() { return user.getUsername(); }

    public String getId() { return user.getZuid(); }
}
