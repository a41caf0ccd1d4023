/*
 * Callbacks SuggestionFragment uses to report a new height and a picked user.
 */
package suggestions;

import chat.model.UserProfile;

public interface SelectionListener {
    void onHeightChanged(int height);

    void onSuggestionSelected(UserProfile userProfile);
}
