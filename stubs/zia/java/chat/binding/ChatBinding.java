// Stand-in for the Zia chat SDK: the chat screen's views (layout zia_chat_activity) and the input area's height.
package chat.binding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zoho.crm.analyticsstudio.R;

public final class ChatBinding {
    public final ViewGroup rootLayout;
    public final View windowBackground;
    public final View headerView;
    public final Toolbar toolbar;
    public final View contentView;
    public final View scrollContainer;
    public final RecyclerView messageList;
    public final View pagingView;
    public final View emptyStateView;
    public final View loadingBar;
    public final View invocationsOverlay;
    public final View invocationsPanel;
    public final ProgressBar invocationsLoader;
    public final RecyclerView invocationsList;
    public final View invocationsErrorView;
    public final View tooltipView;
    public final View scrollToBottomButton;
    public final FloatingActionButton scrollIndicatorView;
    public final View errorView;
    public final ProgressBar progressBar;
    public final View suggestionsContainer;
    public final View invocationsButton;
    public final View inputBackground;
    public final EditText inputField;
    public final View sendContainer;
    public final View sendButton;

    public ChatBinding(Activity activity) {
        rootLayout = activity.findViewById(R.id.zia_chat_root);
        windowBackground = activity.findViewById(R.id.zia_chat_window_background);
        headerView = activity.findViewById(R.id.zia_chat_header);
        toolbar = activity.findViewById(R.id.zia_chat_toolbar);
        contentView = activity.findViewById(R.id.zia_chat_content);
        scrollContainer = activity.findViewById(R.id.zia_chat_scroll_container);
        messageList = activity.findViewById(R.id.zia_chat_messages);
        pagingView = activity.findViewById(R.id.zia_chat_paging);
        emptyStateView = activity.findViewById(R.id.zia_chat_empty);
        loadingBar = activity.findViewById(R.id.zia_chat_loading);
        invocationsOverlay = activity.findViewById(R.id.zia_chat_invocations_overlay);
        invocationsPanel = activity.findViewById(R.id.zia_chat_invocations_panel);
        invocationsLoader = activity.findViewById(R.id.zia_chat_invocations_loader);
        invocationsList = activity.findViewById(R.id.zia_chat_invocations_list);
        invocationsErrorView = activity.findViewById(R.id.zia_chat_invocations_error);
        tooltipView = activity.findViewById(R.id.zia_chat_tooltip);
        scrollToBottomButton = activity.findViewById(R.id.zia_chat_scroll_to_bottom);
        scrollIndicatorView = activity.findViewById(R.id.zia_chat_scroll_indicator);
        errorView = activity.findViewById(R.id.zia_chat_error);
        progressBar = activity.findViewById(R.id.zia_chat_progress);
        suggestionsContainer = activity.findViewById(R.id.zia_chat_suggestions);
        invocationsButton = activity.findViewById(R.id.zia_chat_invocations_button);
        inputBackground = activity.findViewById(R.id.zia_chat_input_background);
        inputField = activity.findViewById(R.id.zia_chat_input);
        sendContainer = activity.findViewById(R.id.zia_chat_send_container);
        sendButton = activity.findViewById(R.id.zia_chat_send);
    }

    /** Lays out the lists that get their items later. */
    public void setupViews() {
        invocationsList.setLayoutManager(new LinearLayoutManager(invocationsList.getContext()));
    }

    /** Gives the mention suggestions above the input this height in pixels (0 hides them). */
    public void setInputMode(int height) {
        ViewGroup.LayoutParams params = suggestionsContainer.getLayoutParams();
        params.height = height;
        suggestionsContainer.setLayoutParams(params);
        suggestionsContainer.setVisibility(height == 0 ? View.GONE : View.VISIBLE);
    }
}
