/*
 * Runs a chat screen in which typed text, tapped options and broadcast requests become outgoing
 * messages: each is appended to the adapter with SENDING status and then posted as a session
 * request, with a session created first when SessionHolder.sessionId is null. Replies are parsed
 * in the request callback, and their status decides how prompts, reprompts and completions are
 * handled; the adapter and input controls are then updated on the UI thread. History comes from
 * loaders that broadcasts start, with id 1 for the first page and id 2 for older pages. The
 * sendingMessage flag blocks overlapping sends, suppressTextWatch ties mention insertion to the
 * text watcher, and onCreate must run its setup steps before any of these paths.
 */
package com.zoho.zia.ui;

import app.network.tasks.ApiResponse;
import app.network.tasks.ChatRequest;
import app.network.tasks.RequestHandler;
import app.network.tasks.SessionRequest;
import app.network.tasks.TaskExecutor;

import app.resources.Anims;
import app.resources.Drawables;
import app.resources.Ids;
import app.resources.Layouts;
import app.resources.Strings;
import app.resources.ZiaManager;

import app.ui.adapters.ChatMessageAdapter;
import app.ui.adapters.TextItemAdapter;

import chat.model.ConversationInfo;
import chat.model.UserProfile;

import search.SearchManager2;

import chat.helpers.MessageLoader;
import chat.helpers.MessageOptionsHelper;
import chat.helpers.TransitionHelper;
import chat.helpers.TransitionListener;

import mentions.MentionSpan;

import suggestions.SelectionListener;
import suggestions.SuggestionFragment;
import suggestions.SuggestionListener;

import ziasettings.AppSettings;
import util.BubbleAnimators;
import utils.Dimens;
import util.NetworkMonitor;
import util.PagingHelper;
import util.YAxis;

import listeners.MentionListener;
import listeners.MessageListener;
import listeners.PagingScrollListener;
import listeners.ScrollListener;

import chat.binding.ChatBinding;

import ziacredentials.CredentialType;
import json.JsonUtil;
import chat.status.MessageStatus;
import refresh.RefreshHelper;
import session.SessionHolder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Acts as the text watcher and as the message, scroll, mention, loader and suggestion-selection
 * callback for its own views, so adapters, fragments and helpers all call back into this one
 * instance.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class ChatActivity extends AppCompatActivity implements
        TextWatcher, MessageListener, ScrollListener, MentionListener,
        LoaderManager.LoaderCallbacks,
        SelectionListener {

    /**
     * Tag passed to every YAxis logging call made here.
     */
    private static final String TAG = "ChatActivity";

    /**
     * Keys of the HashMap that holds one chat message; sendMessage fills all seven for an outgoing
     * message and reads KEY_TIME from the newest entry.
     */
    private static final String KEY_SENDER_TYPE = "SENDER";
    private static final String KEY_TIME = "TIME";
    private static final String KEY_MESSAGE = "MESSAGE";
    private static final String KEY_MESSAGE_ID = "MSGID";
    private static final String KEY_MESSAGE_MODE = "MODE";
    private static final String KEY_MESSAGE_TYPE = "MSG_TYPE";
    private static final String KEY_MESSAGE_STATUS = "MSG_STATUS";

    /**
     * View type given to the adapter when the first page of history is shown.
     */
    private static final int UI_TYPE_ACTION = 101;

    /**
     * Broadcast actions that sessionReceiver matches; createSessionFilter adds the same three to
     * sessionFilter.
     */
    private static final String ACTION_END_CHAT = "END_CHAT";
    /**
     * Values of the "action" extra that refreshReceiver reads; the first is compared ignoring case
     * and the second exactly.
     */
    private static final String ACTION_REFRESH_LIST = "refresh_list";
    private static final String ACTION_REFRESH_LIST_ON_SCROLL = "refresh_list_on_scroll";
    private static final String ACTION_HIDE_TOP_VIEW = "HIDE_CHAT_TOP_VIEW";
    private static final String ACTION_SHOW_TOP_VIEW = "SHOW_CHAT_TOP_VIEW";

    /**
     * Used as loader ids and, in displayMessages, to decide whether a load replaces the list or
     * appends older messages.
     */
    private static final int LOADING_TYPE_INIT = 1;
    private static final int LOADING_TYPE_APPEND = 2;

    /**
     * Arguments of setListState; any value other than the first two shows the message list.
     */
    private static final int LIST_STATE_LOADING = 2;
    private static final int LIST_STATE_EMPTY = 1;
    private static final int LIST_STATE_LOADED = 3;

    ChatBinding binding;
    private LinearLayoutManager layoutManager;
    private ChatMessageAdapter chatAdapter;
    private PagingHelper pagingHelper;
    TextItemAdapter mentionAdapter;
    private TransitionHelper transitionHelper;
    private IntentFilter sessionFilter;
    /**
     * View added by showTopView and removed by removeTopView; null while none is shown.
     */
    private View topView = null;
    /**
     * Handed to the adapter after each outgoing message, carrying a thinking flag and a sender
     * value.
     */
    private HashMap extraParams = new HashMap();
    /**
     * Messages with position 0 as the newest, to match the reversed layout set in displayMessages;
     * the first page replaces the list and later pages extend its end.
     */
    private ArrayList messages = new ArrayList();
    /**
     * Position the first visible row must reach before the scroll-to-bottom button shows; it is
     * kept between scroll events and recomputed only in some cases.
     */
    private int scrollThreshold = 0;
    /**
     * Zero until the first message is sent and one afterwards; sendMessage changes it once.
     */
    private int historyState = 0;
    /**
     * Number of param_reprompt replies in a row; any reply of another kind resets it to zero.
     */
    private int repromptCount = 0;
    /**
     * Set by a param_reprompt reply and cleared at the start of handling every reply.
     */
    private boolean repromptPending = false;
    /**
     * True while no tooltip animation is running, so a second tooltip never starts during the
     * show, wait and hide of the first.
     */
    private boolean tooltipReady = true;
    /**
     * Set when a prompt reply carries cards; while it is set, the input field and invocations
     * button stay disabled until the next reply.
     */
    private boolean paramPromptPending = false;
    /**
     * Set by prompts, reprompts and follow-up prompts; read when the controls are re-enabled after
     * a reply.
     */
    private boolean expectingInput = false;
    /**
     * True from the moment a message is sent until its reply, error or parse failure is handled;
     * sendMessage ignores new messages while it is set.
     */
    private boolean sendingMessage = false;
    /**
     * Records whether sessionReceiver is registered, so onResume, onPause and onDestroy register
     * and unregister it in pairs.
     */
    private boolean receiverRegistered = false;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private Animation invocationsShowAnimation;
    private Animation invocationsHideAnimation;
    /**
     * The suggestion fragment, which filters mention candidates from the typed text and holds the
     * set of user ids already mentioned.
     */
    private SuggestionListener inputFragment;
    /**
     * While false, the next handleMentionDeletion pass skips once and sets it back to true; code
     * that rewrites the input clears it first so its own edit is not taken for a user deleting a
     * mention.
     */
    private boolean suppressTextWatch = true;
    /**
     * Failed session-creation attempts since the last success; retrySession gives up when it
     * reaches three.
     */
    private int retryCount;

    /**
     * Finishes the screen, or hides or shows the extra top view; it listens from onResume to
     * onPause, and past onPause while the activity type is 2.
     */
    private BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_END_CHAT.equals(action)) {
                finish();
            } else if (ACTION_HIDE_TOP_VIEW.equals(action)) {
                removeTopView();
            } else if (ACTION_SHOW_TOP_VIEW.equals(action)) {
                showTopView();
            }
        }
    };

    /**
     * Starts loader 1 to reload history from the start or loader 2 to fetch older messages;
     * forceLoad starts loading at once, and because displayMessages destroys each loader after
     * delivery, every broadcast builds a new one.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey("action")) {
                String action = bundle.getString("action");
                if (ACTION_REFRESH_LIST.equalsIgnoreCase(action)) {
                    // The empty state stays on screen until displayMessages puts the list in its
                    // place.
                    setListState(LIST_STATE_EMPTY);
                    LoaderManager.getInstance(ChatActivity.this).initLoader(LOADING_TYPE_INIT, null, ChatActivity.this).forceLoad();
                } else if (ACTION_REFRESH_LIST_ON_SCROLL.equals(action)) {
                    LoaderManager.getInstance(ChatActivity.this).initLoader(LOADING_TYPE_APPEND, null, ChatActivity.this).forceLoad();
                }
            }
        }
    };

    /**
     * Handles operation broadcasts received under the filter registered in onCreate: toggling the
     * invocations button, sending a message for another component, or enabling the input field.
     */
    private BroadcastReceiver operationsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("action");
            if (action != null) {
                switch (action) {
                    case "action_help":
                        // The extra defaults to true, so an intent without it enables the
                        // invocations button.
                        boolean enable = intent.getBooleanExtra("key_help", true);
                        if (enable) {
                            enableSend();
                        } else {
                            disableSend();
                        }
                        break;
                    case "action_send_message":
                        // A null message is dropped; when option_id is present, the request sends
                        // it in place of the text.
                        String message = intent.getStringExtra("message");
                        String optionId = intent.getStringExtra("option_id");
                        if (message != null) {
                            sendMessage(message, optionId);
                        }
                        break;
                    case "action_input":
                        boolean isEnable = intent.getBooleanExtra("key_input", true);
                        // Disabling input also closes the keyboard, so no keyboard stays open over
                        // a field that cannot be typed into.
                        binding.inputField.setEnabled(isEnable);
                        if (!isEnable) {
                            hideKeyboard();
                        }
                        break;
                }
            }
        }
    };

    /**
     * Loads conversations for the invocations panel, listing each by its URL or by its label when
     * it has none, and posts the list to the UI thread so showSuggestions changes views there
     * whichever thread calls back.
     */
    private void fetchInvocationSentences() {
        SearchManager2.getInstance().fetchConversations(new ZiaManager.ResultCallback<ArrayList<ConversationInfo>>() {
            @Override
            public void onResult(ArrayList<ConversationInfo> conversations) {
                ArrayList data = new ArrayList();
                for (ConversationInfo entity : conversations) {
                    if (entity.getUrl() != null) {
                        data.add(entity.getUrl());
                    } else {
                        data.add(entity.getLabel());
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSuggestions(data);
                    }
                });
            }
        });
    }

    /**
     * Counts upward through createSession failures: at counts 0, 1 and 2 it fetches session data
     * and tries again, so after three failed attempts the count is 3 and the error view replaces
     * the chat and the input. The check is for equality, and a successful creation resets the
     * count to zero.
     */
    private void retrySession(final String message, final String optionId) {
        if (retryCount == 3) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    binding.contentView.setVisibility(View.GONE);
                    binding.inputField.setVisibility(View.GONE);
                    binding.errorView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Session data is fetched here with false, while a session_prompt reply fetches it
            // with true.
            Dimens.fetchSession(false, new ZiaManager.ResultCallback<JSONObject>() {
                @Override
                public void onResult(JSONObject userData) {
                    createSession(message, optionId, userData);
                }
            });
        }
    }

    /**
     * Wraps the username in a MentionSpan that covers all of its characters, coloured from the
     * theme or a fixed fallback colour; sendInput later turns the span into its wire form.
     */
    private SpannableStringBuilder buildMentionSpan(UserProfile user) {
        String username = user.getUsername();
        SpannableStringBuilder res = new SpannableStringBuilder(username);
        Integer color = AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_USER_MENTION_TEXT_COLOR);
        if (color == null) {
            color = Color.parseColor("#2589db");
        }
        res.setSpan(new MentionSpan(color, user), 0, username.length(), 0);
        return res;
    }

    /**
     * Does nothing when no top view is shown, so a repeated hide broadcast changes nothing.
     */
    private void removeTopView() {
        if (topView != null) {
            ((ConstraintLayout) findViewById(Ids.chatRootLayout)).removeView(topView);
            topView = null;
        }
    }

    /**
     * Closes an open invocations panel before sending, and passes no option id so the text itself
     * becomes the request value.
     */
    private void sendText(String message) {
        if (binding.invocationsPanel.getVisibility() == View.VISIBLE) {
            hideInvocations();
        }
        sendMessage(message, null);
    }

    private void hideKeyboard() {
        Dimens.hideKeyboard(binding.inputField);
    }

    /**
     * Runs once from onCreate after paging is set up: it reveals the call item if the menu already
     * has one, creates the adapter that displayMessages later attaches when credentials exist, and
     * marks paging as loading until the first page arrives.
     */
    private void onHistoryReady() {
        if (binding.toolbar.getMenu().size() > 0) {
            MenuItem callItem = binding.toolbar.getMenu().getItem(0);
            if (callItem != null) {
                callItem.setVisible(true);
            }
        }
        if (Dimens.getCredentials() != null) {
            chatAdapter = new ChatMessageAdapter();
        }
        pagingHelper.setLoading(true);
        BubbleAnimators.logEvent("ziasdk_end_of_messages");
        RefreshHelper.trackActionFlow("refresh_list");
    }

    /**
     * Re-enables the invocations button and the input before voice starts; a failure is only
     * logged, so the chat stays usable.
     */
    private void startVoice() {
        enableSend();
        binding.inputField.setEnabled(true);
        try {
            ZiaManager.startVoice();
        } catch (Exception e) {
            YAxis.logError(TAG, e.getMessage());
            YAxis.logError(TAG, "Exception caught while starting zia voice from chat.");
        }
    }

    /**
     * A missing connectivity service and a missing active network both count as offline.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Must run before showInvocations or hideInvocations, which start these animations; onCreate
     * calls it early.
     */
    private void loadAnimations() {
        slideOutAnimation = AnimationUtils.loadAnimation(this, Anims.slideOut);
        slideInAnimation = AnimationUtils.loadAnimation(this, Anims.slideIn);
        invocationsHideAnimation = AnimationUtils.loadAnimation(this, Anims.overlayHide);
        invocationsShowAnimation = AnimationUtils.loadAnimation(this, Anims.overlayShow);
    }

    /**
     * Opens only from GONE, so an INVISIBLE panel is left alone. The keyboard is hidden and the
     * input mode reset first; then the panel and overlay slide in while the message list slides
     * out and is hidden.
     */
    final void showInvocations() {
        if (binding.invocationsPanel.getVisibility() != View.GONE) {
            return;
        }
        hideKeyboard();
        binding.setInputMode(0);
        binding.invocationsPanel.setVisibility(View.VISIBLE);
        binding.invocationsPanel.startAnimation(slideInAnimation);
        binding.invocationsOverlay.setVisibility(View.VISIBLE);
        binding.invocationsOverlay.startAnimation(invocationsShowAnimation);
        binding.messageList.startAnimation(slideOutAnimation);
        binding.messageList.setVisibility(View.GONE);
    }

    private void insertMention(UserProfile user) {
        Editable editable = binding.inputField.getText();
        String text = editable.toString();
        int index = text.lastIndexOf("@");
        if (index == -1) {
            return;
        }
        inputFragment.addExcluded(user.getZuid());
        if (editable instanceof SpannableStringBuilder) {
            SpannableStringBuilder builder = (SpannableStringBuilder) editable;
            // Cleared before each edit so the text watcher pass that the edit triggers skips
            // mention-deletion handling.
            suppressTextWatch = false;
            builder.replace(index, builder.length(), buildMentionSpan(user));
            suppressTextWatch = false;
            binding.inputField.setText(builder);
            // Places the cursor after the inserted mention so typing continues behind it.
            binding.inputField.setSelection(builder.length());
        } else {
            // Any other Editable type is rebuilt from the text before the "@" followed by the
            // span.
            String value = editable.toString();
            String partial = value.substring(0, index);
            SpannableStringBuilder updated = new SpannableStringBuilder(partial);
            updated.append(buildMentionSpan(user));
            suppressTextWatch = false;
            binding.inputField.setText(updated);
        }
    }

    /**
     * Turns an edited mention back into plain text. Text that ends in a newline is skipped, and so
     * is empty text, where lastIndexOf returns -1 and length - 1 is also -1. Only the last mention
     * span is checked, and only when it ends at the end of the text; if its length no longer
     * equals the name length, the user id leaves the excluded set, the span is removed and its
     * range becomes plain text that starts with "@".
     */
    private void handleMentionDeletion(Editable editable) {
        if (!suppressTextWatch) {
            suppressTextWatch = true;
            return;
        }
        String value = editable.toString();
        if (value.lastIndexOf("\n") != value.length() - 1 && editable instanceof SpannableStringBuilder) {
            int lastSpace = value.lastIndexOf(" ");
            MentionSpan[] spans = editable.getSpans(0, editable.length(), MentionSpan.class);
            if (spans != null && spans.length > 0) {
                SpannableStringBuilder builder = (SpannableStringBuilder) editable;
                MentionSpan last = spans[spans.length - 1];
                int start = builder.getSpanStart(last);
                int end = builder.getSpanEnd(last);
                if (end >= builder.length() && lastSpace <= end - 1) {
                    int length = end - start;
                    boolean edited = length != last.getName().length();
                    if (edited) {
                        // An edited mention turns back into plain "@" text
                        suppressTextWatch = false;
                        inputFragment.removeExcluded(last.getId());
                        builder.removeSpan(last);
                        builder.replace(start, end, "@" + builder.subSequence(start, builder.length() - 1));
                    }
                }
            }
        }
    }

    /**
     * Converts the input to wire text and sends it; when offline, only the no-internet dialog
     * shows and the input is kept. Input made only of whitespace sends nothing.
     */
    private void sendInput() {
        if (!isNetworkConnected()) {
            showNoInternetDialog();
            return;
        }

        Editable editable = binding.inputField.getText();
        String trimmed;
        if (editable instanceof SpannableStringBuilder) {
            SpannableStringBuilder spannable = (SpannableStringBuilder) editable;
            MentionSpan[] mentions = spannable.getSpans(1, spannable.length(), MentionSpan.class);
            if (mentions != null && mentions.length > 0) {
                StringBuilder modified = new StringBuilder();
                modified.append(spannable.toString());
                // Each replacement lengthens the builder, so span positions read from the
                // unchanged spannable are shifted by the growth so far. For a span covering "ann"
                // with id "42", the three characters become "@[ann:42]", nine characters, a growth
                // of 6: the id length plus the four characters "@[", ":" and "]", as long as the
                // span covers exactly the name.
                int offset = 0;
                // Mentions are sent as @[name:id]
                for (MentionSpan mention : mentions) {
                    modified.replace(spannable.getSpanStart(mention) + offset, spannable.getSpanEnd(mention) + offset, "@[" + mention.getName() + ":" + mention.getId() + "]");
                    offset += (mention.getId().length() + 4);
                }
                trimmed = modified.toString().trim();
            } else {
                trimmed = editable.toString().trim();
            }
        } else {
            trimmed = editable.toString().trim();
        }

        // The excluded set is cleared only when something is actually sent.
        if (!trimmed.isEmpty()) {
            inputFragment.clearExcluded();
            sendText(trimmed);
        }
    }

    /**
     * Appends the message locally with SENDING status and then posts it. While an earlier message
     * still awaits its reply the call returns without effect, so text typed in that time is not
     * sent and stays in the input.
     */
    private void sendMessage(String message, String messageId) {
        if (sendingMessage) return;

        long timestamp;
        // Position 0 holds the newest message, so the new one gets that message's time plus one
        // millisecond and sorts after it even if the device clock is behind; a newest time of 1000
        // gives 1001. An empty list or a missing time falls back to the clock.
        if (messages.size() > 0) {
            HashMap firstMessage = (HashMap) messages.get(0);
            timestamp = firstMessage.get(KEY_TIME) != null ? (Long) firstMessage.get(KEY_TIME) + 1 : System.currentTimeMillis();
        } else {
            timestamp = System.currentTimeMillis();
        }

        // Only on the first send: with history present, the item at position 0 is removed and
        // tracked action flows are cleared; with no history, the list replaces the empty state.
        // Both paths set historyState to 1, so this runs once.
        if (historyState == 0 && messages.size() > 0) {
            messages.remove(0);
            RefreshHelper.clearActionFlows();
            chatAdapter.notifyItemRemoved(0);
            historyState = 1;
        } else if (historyState == 0) {
            setListState(LIST_STATE_LOADED);
            historyState = 1;
        }

        HashMap newMessage = new HashMap();
        // Temporary client-side id made of three underscores and the current time.
        newMessage.put(KEY_MESSAGE_ID, "___" + System.currentTimeMillis());
        newMessage.put(KEY_MESSAGE, message);
        newMessage.put(KEY_SENDER_TYPE, "user");
        newMessage.put(KEY_MESSAGE_MODE, "call");
        newMessage.put(KEY_MESSAGE_TYPE, Dimens.getMessageType("text").ordinal());
        newMessage.put(KEY_TIME, timestamp);
        newMessage.put(KEY_MESSAGE_STATUS, MessageStatus.SENDING.getValue());

        chatAdapter.appendMessage(newMessage);
        // The flag and sender reach the adapter after the user message is in place and before the
        // request starts.
        extraParams.put("isziathinking", 1);
        extraParams.put(KEY_SENDER_TYPE, "zia");
        sendingMessage = true;
        chatAdapter.setExtraParams(extraParams);
        // Position 0 is the newest row, at the bottom of the reversed list, so this scrolls to the
        // latest message.
        binding.messageList.smoothScrollToPosition(0);
        // With no session id the message goes through retrySession, which creates a session and
        // then sends the message.
        if (SessionHolder.sessionId == null) {
            retrySession(message, messageId);
        } else {
            sendSessionRequest(message, messageId, null);
        }

        // The input is cleared only while enabled, so text in a disabled field survives the send.
        if (binding.inputField.isEnabled()) {
            binding.inputField.setText("");
        }
    }

    /**
     * Caps the suggestion panel at the visible window height minus the scroll container and a 200
     * pixel margin; a 1800 pixel frame with a 600 pixel container gives 1000.
     */
    private void updateKeyboardHeight() {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int height = rect.height() - binding.scrollContainer.getHeight() - 200;
        inputFragment.setMaxHeight(height);
    }

    /**
     * The transition helper shows an image full screen; closing it restores the list alpha, the
     * status bar, and the header and scroll button that onImageReady hid, then rebuilds the menu.
     */
    private void initKeyboardHelper() {
        transitionHelper = new TransitionHelper(this, binding.rootLayout, new TransitionListener() {
            @Override
            public void onOpenStart() {

            }

            @Override
            public void onOpenEnd() {

            }

            @Override
            public void onCloseEnd() {
                ObjectAnimator.ofFloat(binding.scrollContainer, "alpha", 1.0f).setDuration(200).start();
                getWindow().setStatusBarColor(Dimens.getStatusBarColor());
                binding.headerView.setVisibility(View.VISIBLE);
                binding.scrollToBottomButton.setVisibility(View.VISIBLE);
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onCloseStart(int color) {
                // As the close begins, the keyboard is hidden and the status bar takes the colour
                // the helper supplies.
                Dimens.hideKeyboard(binding.inputField);
                getWindow().setStatusBarColor(color);
            }
        });
    }

    /**
     * Filter for sessionReceiver, built once in onCreate and reused by every registration in
     * onResume.
     */
    private void createSessionFilter() {
        sessionFilter = new IntentFilter();
        sessionFilter.addAction(ACTION_END_CHAT);
        sessionFilter.addAction(ACTION_HIDE_TOP_VIEW);
        sessionFilter.addAction(ACTION_SHOW_TOP_VIEW);
    }

    /**
     * Switches the invocations panel between loading (101), error (102) and list (103) by showing
     * exactly one of its three views; other values change nothing. The switch is posted to the UI
     * thread, so background callbacks can call this.
     */
    private void setInvocationState(final int state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case 101:
                        binding.invocationsList.setVisibility(View.GONE);
                        binding.invocationsLoader.setVisibility(View.VISIBLE);
                        binding.invocationsErrorView.setVisibility(View.GONE);
                        break;
                    case 102:
                        binding.invocationsList.setVisibility(View.GONE);
                        binding.invocationsLoader.setVisibility(View.GONE);
                        binding.invocationsErrorView.setVisibility(View.VISIBLE);
                        break;
                    case 103:
                        binding.invocationsList.setVisibility(View.VISIBLE);
                        binding.invocationsLoader.setVisibility(View.GONE);
                        binding.invocationsErrorView.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    private void setupInvocations() {
        // The theme value uses Android visibility codes: a missing value or View.GONE hides the
        // button, View.INVISIBLE keeps its space, and any other value shows it and starts fetching
        // the sentences.
        if (!(AppSettings.getInstance().getInt(AppSettings.IntKey.ZIA_CHAT_INVOCATIONS_SENTENCES) != null &&
                AppSettings.getInstance().getInt(AppSettings.IntKey.ZIA_CHAT_INVOCATIONS_SENTENCES) != View.GONE)) {
            binding.invocationsButton.setVisibility(View.GONE);
        } else if (AppSettings.getInstance().getInt(AppSettings.IntKey.ZIA_CHAT_INVOCATIONS_SENTENCES) == View.INVISIBLE) {
            binding.invocationsButton.setVisibility(View.INVISIBLE);
        } else {
            TextView emptyItem = (TextView) findViewById(Ids.invocationsHeading);
            binding.invocationsButton.setVisibility(View.VISIBLE);
            // The loading state shows until fetchInvocationSentences delivers its list.
            setInvocationState(101);
            if (AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_INVOCATIONS_HEADING) != null) {
                emptyItem.setTextColor(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_INVOCATIONS_HEADING));
            }
            if (AppSettings.getInstance().getFont(AppSettings.ThemeFontKey.ZIA_CHAT_INVOCATIONS_HEADING) != null) {
                emptyItem.setTypeface(AppSettings.getInstance().getFont(AppSettings.ThemeFontKey.ZIA_CHAT_INVOCATIONS_HEADING));
            }
            if (AppSettings.getInstance().getSize(AppSettings.FontSizeKey.ZIA_CHAT_INVOCATIONS_HEADING) != null) {
                emptyItem.setTextSize(AppSettings.getInstance().getSize(AppSettings.FontSizeKey.ZIA_CHAT_INVOCATIONS_HEADING));
            }
            fetchInvocationSentences();
        }
        // Attached whatever the setting is, so a tap on the overlay closes an open panel.
        binding.invocationsOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (binding.invocationsPanel.getVisibility() == View.VISIBLE) {
                    hideInvocations();
                }
            }
        });
    }

    /**
     * An empty result shows the error state. Otherwise a new adapter is built that sends the
     * chosen sentence as a message, and HistoryToggleListener opens the panel only once this
     * adapter exists.
     */
    private void showSuggestions(ArrayList data) {
        binding.invocationsLoader.setVisibility(View.GONE);
        if (data.size() > 0) {
            setInvocationState(103);
            mentionAdapter = new TextItemAdapter(data, new listeners.SelectionListener() {
                @Override
                public void onSelected(String value) {
                    sendText(value);
                }
            });
            binding.invocationsList.setAdapter(mentionAdapter);
        } else {
            setInvocationState(102);
        }
    }

    /**
     * Every value other than LIST_STATE_EMPTY and LIST_STATE_LOADING, including LIST_STATE_LOADED,
     * shows the message list. The default case leaves emptyStateView and loadingBar alone because
     * they sit inside the hidden pagingView.
     */
    private void setListState(int state) {
        switch (state) {
            case LIST_STATE_EMPTY:
                binding.messageList.setVisibility(View.GONE);
                binding.pagingView.setVisibility(View.VISIBLE);
                binding.emptyStateView.setVisibility(View.VISIBLE);
                binding.loadingBar.setVisibility(View.GONE);
                break;
            case LIST_STATE_LOADING:
                binding.messageList.setVisibility(View.GONE);
                binding.pagingView.setVisibility(View.VISIBLE);
                binding.emptyStateView.setVisibility(View.GONE);
                binding.loadingBar.setVisibility(View.VISIBLE);
                break;
            default:
                binding.messageList.setVisibility(View.VISIBLE);
                binding.pagingView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Puts the suggestion fragment in its container and makes this activity its selection
     * listener; commit() is asynchronous, so the transaction completes after this method returns.
     */
    private void attachInputFragment() {
        SuggestionFragment fragment = new SuggestionFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(Ids.suggestionsContainer, fragment);
        transaction.commit();
        inputFragment = fragment;
        fragment.setSelectionListener(this);
    }

    /**
     * Installs a selection action-mode callback on the input: with true it removes copy, cut and
     * share from the selection menu, and with false it leaves the menu as built. onCreate passes
     * true when the credentials prevent text copying.
     */
    private void setTextCopyAllowed(boolean allowed) {
        if (allowed) {
            binding.inputField.setCustomSelectionActionModeCallback(new android.view.ActionMode.Callback() {

                public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
                    return true;
                }

                public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                    menu.removeItem(android.R.id.copy);
                    menu.removeItem(android.R.id.cut);
                    menu.removeItem(android.R.id.shareText);
                    return true;
                }

                public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
                    return false;
                }

                public void onDestroyActionMode(android.view.ActionMode mode) {
                }
            });
        } else {
            binding.inputField.setCustomSelectionActionModeCallback(new android.view.ActionMode.Callback() {

                public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
                    return true;
                }

                public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                    return true;
                }

                public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
                    return false;
                }

                public void onDestroyActionMode(android.view.ActionMode mode) {
                }
            });
        }

    }

    /**
     * Applies each theme setting only when it is set and otherwise leaves the layout default. The
     * input background must be a GradientDrawable for the fill and the 1 pixel border to apply.
     */
    private void applyTheme() {
        if (AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_TOOLBAR_TITLE) != null) {
            binding.toolbar.setTitleTextColor(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_TOOLBAR_TITLE));
        }
        if (AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_WINDOW_BACKGROUND) != null) {
            binding.pagingView.setBackgroundColor(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_WINDOW_BACKGROUND));
            binding.messageList.setBackgroundColor(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_WINDOW_BACKGROUND));
            binding.windowBackground.setBackgroundColor(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_WINDOW_BACKGROUND));
        }

        if (AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_WINDOW_EDITTEXT_BACKGROUND) != null) {
            ((GradientDrawable) (binding.inputBackground.getBackground())).setColor( AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_WINDOW_EDITTEXT_BACKGROUND));
        }
        if (AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_WINDOW_EDITTEXT_BORDER) != null) {
            ((GradientDrawable)(binding.inputBackground.getBackground())).setStroke(1, AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_WINDOW_EDITTEXT_BORDER));
        }
        if (AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_WINDOW_EDITTEXT) != null) {
            binding.inputField.setTextColor(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_WINDOW_EDITTEXT));
        }
        if (AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_WINDOW_EDITTEXT_HINT) != null) {
            binding.inputField.setHintTextColor(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_WINDOW_EDITTEXT_HINT));
        }
        if (AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_WINDOW_EDITTEXT_INPUT_SEND_DISABLE) != null) {
            // The send background starts in the disabled colour, and afterTextChanged switches
            // styles as text appears.
            binding.sendContainer.getBackground().setColorFilter(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_WINDOW_EDITTEXT_INPUT_SEND_DISABLE), PorterDuff.Mode.SRC_ATOP);
        }
        if (AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_LOADING_COLOR) != null) {
            binding.progressBar.getIndeterminateDrawable().setColorFilter(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_LOADING_COLOR), PorterDuff.Mode.SRC_ATOP);
            binding.invocationsLoader.getIndeterminateDrawable().setColorFilter(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_LOADING_COLOR), PorterDuff.Mode.SRC_ATOP);
        }
        if (AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_WINDOW_NAVIGATION_BAR) != null) {
            getWindow().setNavigationBarColor(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_WINDOW_NAVIGATION_BAR));
        }
    }

    /**
     * Finds the toolbar's title view by matching its text to the toolbar title, so it must run
     * after setupToolbar sets that title; only the first match is styled, and a failure is logged
     * and the default font kept.
     */
    private void applyToolbarFont() {
        if (AppSettings.getInstance().getFont(AppSettings.ThemeFontKey.ZIA_CHAT_TOOLBAR_TITLE) != null) {
            int count = binding.toolbar.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = binding.toolbar.getChildAt(i);
                if (child instanceof TextView) {
                    TextView title = (TextView) child;
                    if (title.getText().equals(binding.toolbar.getTitle())) {
                        try {
                            title.setTypeface(AppSettings.getInstance().getFont(AppSettings.ThemeFontKey.ZIA_CHAT_TOOLBAR_TITLE));
                            if (AppSettings.getInstance().getSize(AppSettings.FontSizeKey.ZIA_CHAT_TOOLBAR_TITLE) != null) {
                                title.setTextSize(AppSettings.getInstance().getSize(AppSettings.FontSizeKey.ZIA_CHAT_TOOLBAR_TITLE));
                            }
                            break;
                        } catch (Exception e) {
                            YAxis.logError(TAG, e.getMessage());
                            break;
                        }
                    }
                }
            }
        }
        if (AppSettings.getInstance().getFont(AppSettings.ThemeFontKey.ZIA_CHAT_WINDOW_EDITTEXT_INPUT) != null) {
            try {
                binding.inputField.setTypeface(AppSettings.getInstance().getFont(AppSettings.ThemeFontKey.ZIA_CHAT_WINDOW_EDITTEXT_INPUT));
            } catch (Exception e) {
                YAxis.logError(TAG, e.getMessage());
            }
        }
    }

    /**
     * The title comes from settings or from the string resource. Setting the back icon, its
     * description or the toolbar colour throws from requireNonNull when there is no action bar.
     */
    private void setupToolbar() {
        setSupportActionBar(binding.toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            if (AppSettings.getInstance().getString(AppSettings.StringKey.ZIA_CHAT_TOOLBAR_TITLE) != null) {
                supportActionBar.setTitle(AppSettings.getInstance().getString(AppSettings.StringKey.ZIA_CHAT_TOOLBAR_TITLE));
            } else {
                supportActionBar.setTitle(getString(Strings.chatTitle));
            }
        }
        binding.toolbar.setBackgroundColor(Dimens.getAccentColor());
        if (AppSettings.getInstance().getDrawable(AppSettings.DrawableKey.ZIA_CHAT_TOOLBAR_BACK_ICON) != null) {
            Objects.requireNonNull(supportActionBar).setHomeAsUpIndicator(AppSettings.getInstance().getDrawable(AppSettings.DrawableKey.ZIA_CHAT_TOOLBAR_BACK_ICON));
        }
        if (AppSettings.getInstance().getDescription(AppSettings.DescriptionKey.ZIA_CHAT_TOOLBAR_BACK_ICON) != null) {
            Objects.requireNonNull(supportActionBar).setHomeActionContentDescription(AppSettings.getInstance().getDescription(AppSettings.DescriptionKey.ZIA_CHAT_TOOLBAR_BACK_ICON));
        }
        if (AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_TOOLBAR_COLOR) != null) {
            Objects.requireNonNull(supportActionBar).setBackgroundDrawable(new ColorDrawable(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_TOOLBAR_COLOR)));
        }
    }

    /**
     * Builds the top view from settings and pins it below the toolbar across the full width of the
     * root layout.
     */
    private void showTopView() {
        topView = AppSettings.getInstance().createTopView();
        ConstraintLayout constraintLayout = (ConstraintLayout) findViewById(Ids.chatRootLayout);
        // MATCH_PARENT is used unless the created view already has layout params of its own.
        int w = ViewGroup.LayoutParams.MATCH_PARENT;
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
        if (layoutParams != null) {
            w = layoutParams.width;
            h = layoutParams.height;
        }
        ConstraintLayout.LayoutParams constraintParams = new ConstraintLayout.LayoutParams(w, h);
        topView.setLayoutParams(constraintParams);
        constraintLayout.addView(topView);
        int parentId = constraintLayout.getId();
        int childId = topView.getId();
        // The top margin is the toolbar height plus 10 pixels, so a 168 pixel toolbar puts the
        // view 178 pixels from the top; before the first layout the height reads 0.
        int topMargin = binding.toolbar != null ? binding.toolbar.getHeight() + 10 : 0;
        // ConstraintSet refers to views by id, so a view without one gets a generated id first.
        if (childId == View.NO_ID) {
            childId = View.generateViewId();
            topView.setId(childId);
        }
        // Cloning copies the current constraints, so applyTo keeps those of the other children.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        constraintSet.connect(childId, ConstraintSet.LEFT, parentId, ConstraintSet.LEFT);
        constraintSet.connect(childId, ConstraintSet.RIGHT, parentId, ConstraintSet.RIGHT);
        constraintSet.connect(childId, ConstraintSet.TOP, parentId, ConstraintSet.TOP, topMargin);
        constraintSet.applyTo(constraintLayout);
    }

    /**
     * Shows the jump-to-latest button and its indicator unless the image transition is open; the
     * click handler is set again on each show.
     */
    final void toggleScrollToBottom(boolean enable) {
        if (enable) {
            if (transitionHelper != null && transitionHelper.isOpen()) {
                return;
            }
            binding.scrollToBottomButton.setVisibility(View.VISIBLE);
            binding.scrollToBottomButton.bringToFront();
            binding.scrollIndicatorView.show();
            binding.scrollToBottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    binding.messageList.smoothScrollToPosition(0);
                }
            });
        } else {
            binding.scrollToBottomButton.setVisibility(View.GONE);
        }
    }

    private void showNoInternetDialog() {
        Dimens.createErrorDialog(this).show();
    }

    /**
     * Sends one message to the current session: the option id when one is given, otherwise the
     * text. The reply's status decides the input state and any prompts; a session_prompt reply
     * fetches session data again and re-sends with no text, and an INVALID_DATA error clears state
     * and starts a new session.
     */
    private void sendSessionRequest(final String message, final String optionId, final JSONObject userData) {
        SessionRequest sessionRequest = new SessionRequest(SessionHolder.sessionId, ZiaManager.getSkillName(), optionId != null ? optionId : message, userData);
        // Card types that leave a param_prompt as a prompt; a card of any other type turns it into
        // a completed action.
        final ArrayList cardTypes = new ArrayList();
        cardTypes.add("note");
        cardTypes.add("title");
        cardTypes.add("ARRAY_CHECKBOX");
        cardTypes.add("ARRAY_RADIO");
        TaskExecutor.execute(sessionRequest, new RequestHandler.Callback() {
            // Slides the no-action tooltip in and hides it again after five seconds
            private void showTooltip() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // tooltipReady stays false through the show, the five-second wait and the
                        // hide, so a call during that time does nothing.
                        if (tooltipReady) {
                            binding.tooltipView.setVisibility(View.VISIBLE);
                            // Created inside the UI-thread runnable, so the delayed hide runs on
                            // the main looper.
                            final Handler handler = new Handler();
                            final ObjectAnimator showAnimator = ObjectAnimator.ofFloat(binding.tooltipView, "translationY", Dimens.dpToPx(35));
                            showAnimator.setDuration(200);
                            showAnimator.start();
                            tooltipReady = false;
                            showAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    showAnimator.cancel();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            final ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(binding.tooltipView, "translationY", 0.0f);
                                            hideAnimator.setDuration(200);
                                            hideAnimator.start();
                                            hideAnimator.addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    super.onAnimationEnd(animation);
                                                    hideAnimator.cancel();
                                                    binding.tooltipView.clearAnimation();
                                                    tooltipReady = true;
                                                    binding.tooltipView.setVisibility(View.GONE);
                                                    hideAnimator.removeAllListeners();
                                                }
                                            });
                                        }
                                    }, 5000);
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onSuccess(ApiResponse data) {
                try {
                    // A missing field or a wrong type throws and lands in the catch, which only
                    // logs and clears sendingMessage.
                    Hashtable result = (Hashtable) JsonUtil.parse(Dimens.asString((String) data.getBody()));
                    Hashtable transcript = (Hashtable) result.get("transcript");
                    final String messageId = Dimens.asString(transcript.get("id"));
                    final long messageTime = Dimens.asLong(transcript.get("time"));
                    Hashtable reply = (Hashtable) transcript.get("reply");
                    final String replyId = Dimens.asString(reply.get("id"));
                    String response = Dimens.asString(reply.get("message"));
                    final ArrayList cardList = (ArrayList) reply.get("card");
                    final Hashtable params = (Hashtable) reply.get("data");
                    String mode = Dimens.asString(reply.get("mode"));
                    final String type = Dimens.asString(reply.get("content_type"));
                    final String replySender = Dimens.asString(reply.get("sender"));
                    Hashtable user = (Hashtable) reply.get("user");
                    final long replyTime = Long.parseLong(Dimens.asString(reply.get("time")));
                    String status = Dimens.asString(reply.get("status"));
                    final Hashtable followup = (Hashtable) transcript.get("followup_prompt");
                    final String replyMode = mode;
                    final Hashtable sender = user;
                    // Reset for each reply; the status branches below set them again.
                    repromptPending = false;
                    paramPromptPending = false;
                    expectingInput = false;
                    // A parameter prompt with a card of another type counts as a completed action
                    if ("param_prompt".equals(status) && cardList != null && !cardList.isEmpty()) {
                        // Example: cards of type title and then form stop at form and make the
                        // status action_completion, while cards that are all of listed types leave
                        // it a param_prompt.
                        for (Iterator iterator = cardList.iterator(); iterator.hasNext(); ) {
                            Hashtable card = (Hashtable) iterator.next();
                            String cardType = (String) card.get("type");
                            if (cardTypes.contains(cardType)) {
                                continue;
                            }
                            reply.put("status", "action_completion");
                            status = "action_completion";
                            break;
                        }
                    }

                    // The pending message stays in place; the new request carries no text, and
                    // sendingMessage stays set until its reply arrives.
                    if ("session_prompt".equals(status)) {
                        Dimens.fetchSession(true, new ZiaManager.ResultCallback<JSONObject>() {
                            @Override
                            public void onResult(JSONObject userData) {
                                sendSessionRequest(null, null, userData);
                            }
                        });
                        return;
                    }
                    // Marks the message identified by the transcript id and time as SENT.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            chatAdapter.updateStatus(messageId, messageTime, MessageStatus.SENT);
                        }
                    });
                    // A resolution shows the content of its first card in place of the message, so
                    // cards are required here.
                    if ("action_resolution".equalsIgnoreCase(status)) {
                        Hashtable card = (Hashtable) cardList.get(0);
                        response = Dimens.asString(card.get("content"));
                    } else if ("param_prompt".equalsIgnoreCase(status)) {
                        // A prompt expects input; when it has cards, the first card's content
                        // becomes the shown text and paramPromptPending locks the input.
                        expectingInput = true;
                        if (cardList != null) {
                            Hashtable card = (Hashtable) cardList.get(0);
                            response = Dimens.asString(card.get("content"));
                            paramPromptPending = true;
                        }
                    } else if ("action_completion".equalsIgnoreCase(status)) {
                        // A completion with cards shows only the cards, with empty text.
                        if (cardList != null && cardList.size() > 0) {
                            response = "";
                        }
                    } else if ("param_reprompt".equalsIgnoreCase(status)) {
                        // Each reprompt raises the count; from the second in a row onward the
                        // tooltip shows if the theme enables it.
                        expectingInput = true;
                        repromptCount++;
                        repromptPending = true;
                        if (repromptCount >= 2) {
                            if (AppSettings.getInstance().getBool(AppSettings.BooleanKey.ZIA_CHAT_NO_ACTION_TOOLTIP) != null && AppSettings.getInstance().getBool(AppSettings.BooleanKey.ZIA_CHAT_NO_ACTION_TOOLTIP)) {
                                showTooltip();
                            }
                        }
                        if (cardList != null) {
                            paramPromptPending = true;
                        }
                    }

                    // Any reply that is not a reprompt resets the count, so the sequence reprompt,
                    // prompt, reprompt never reaches 2 and shows no tooltip.
                    if (!repromptPending && repromptCount != 0) {
                        repromptCount = 0;
                    }

                    // A data block with both a function and a data entry is passed on as a
                    // function call, with the data as JSON.
                    if (params != null && params.containsKey("function") && params.containsKey("data")) {
                        Dimens.invokeFunction((String) params.get("function"), JsonUtil.toJson(params.get("data")));
                    }

                    // A follow-up prompt also counts as expecting input.
                    if (followup != null) {
                        expectingInput = true;
                    }

                    final String finalResponse = response;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared on the UI thread together with the adapter update, so the
                            // next send can start only after the reply is shown.
                            sendingMessage = false;
                            // The status is read again from the reply map, so a param_prompt
                            // changed to action_completion above reaches the adapter in its
                            // changed form.
                            chatAdapter.updateMessage(replyId, finalResponse, JsonUtil.toJson(cardList), JsonUtil.toJson(params), replySender, JsonUtil.toJson(sender), Dimens.asString(reply.get("status")), replyMode, type, replyTime, MessageStatus.SENT, true);
                            // The follow-up becomes a separate message with no cards and status
                            // param_prompt, using the reply's sender, mode and type.
                            if (followup != null) {
                                String messageId = Dimens.asString(followup.get("id"));
                                String message = Dimens.asString(followup.get("message"));
                                long messageTime = Long.parseLong(Dimens.asString(followup.get("time")));
                                chatAdapter.updateMessage(messageId, message, null, null, replySender, JsonUtil.toJson(sender), "param_prompt", replyMode, type, messageTime, MessageStatus.SENT, false);
                            }
                        }
                    });
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            binding.messageList.smoothScrollToPosition(0);
                            // The second check runs last, so the final state of the invocations
                            // button follows paramPromptPending; the input field is disabled only
                            // while a prompt with cards is pending.
                            if (expectingInput) {
                                disableSend();
                            } else {
                                enableSend();
                            }
                            if (paramPromptPending) {
                                disableSend();
                                binding.inputField.setEnabled(false);
                            } else {
                                enableSend();
                                binding.inputField.setEnabled(true);
                            }
                        }
                    });
                } catch (Exception e) {
                    YAxis.logError(TAG, e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing the flag lets the user send again after an unreadable
                            // reply.
                            sendingMessage = false;
                        }
                    });
                }
            }

            @Override
            public void onError(ApiResponse data) {
                // An INVALID_DATA code clears stored state and starts a fresh session with the
                // same message; an unreadable body is logged and handled as a generic error.
                try {
                    Hashtable result = (Hashtable) JsonUtil.parse((String) data.getBody());
                    if (result != null && "INVALID_DATA".equalsIgnoreCase(Dimens.asString(result.get("code")))) {
                        Dimens.clearState();
                        retrySession(message, optionId);
                        return;
                    }
                } catch (Exception e) {
                    YAxis.logError(TAG, e.getMessage());
                }
                // Shows a fixed error reply under a fresh clock-based id and clears sendingMessage
                // so the user can try again.
                final long timeMillis = System.currentTimeMillis();
                final String tempId = "___" + timeMillis;
                final long retryTime = System.currentTimeMillis();
                final String retryId = "___" + retryTime;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chatAdapter.updateStatus(tempId, timeMillis, MessageStatus.SENT);
                        sendingMessage = false;
                        chatAdapter.updateMessage(retryId, "Something went wrong. Please try again later.", null, null, "zia", null, null, "chat", "text", retryTime, MessageStatus.SENT, true);
                    }
                });
            }
        });
    }

    /**
     * Closes only a VISIBLE panel: the panel and overlay are hidden while the message list slides
     * back in.
     */
    final void hideInvocations() {
        if (binding.invocationsPanel.getVisibility() != View.VISIBLE) {
            return;
        }
        binding.invocationsPanel.setVisibility(View.GONE);
        binding.invocationsPanel.startAnimation(slideOutAnimation);
        binding.invocationsOverlay.setVisibility(View.GONE);
        binding.invocationsOverlay.setVisibility(View.GONE);
        binding.invocationsOverlay.startAnimation(invocationsHideAnimation);
        binding.messageList.startAnimation(slideInAnimation);
        binding.messageList.setVisibility(View.VISIBLE);
    }

    /**
     * Creates a session, sending userData only when it has entries, then stores the session id and
     * sends the pending message. A failed request or an unreadable reply raises retryCount and
     * retries through retrySession; a null parsed response does neither.
     */
    private void createSession(final String message, final String optionId, JSONObject userData) {
        ChatRequest sessionRequest;
        if (userData != null && userData.length() > 0) {
            sessionRequest = new ChatRequest("chat", "mobile", "android", Dimens.getAppContext().getPackageName(), userData);
        } else {
            sessionRequest = new ChatRequest("chat", "mobile", "android", Dimens.getAppContext().getPackageName());
        }
        TaskExecutor.execute(sessionRequest, new RequestHandler.Callback() {
            @Override
            protected void onSuccess(ApiResponse data) {
                try {
                    Hashtable response = (Hashtable) JsonUtil.parse(Dimens.asString((String) data.getBody()));
                    if (response != null) {
                        Hashtable session = (Hashtable) response.get("sessions");
                        // Stored globally, so later calls to sendMessage skip session creation.
                        SessionHolder.sessionId = Dimens.asString(session.get("id"));
                        sendSessionRequest(message, optionId, null);
                        // Reset after the send is queued, so later failures count from zero.
                        retryCount = 0;
                    }
                } catch (Exception e) {
                    YAxis.logError(TAG, e.getMessage());
                    retryCount++;
                    retrySession(message, optionId);
                }
            }

            @Override
            protected void onError(ApiResponse data) {
                retryCount++;
                retrySession(message, optionId);
            }
        });
    }

    /**
     * Disables only the invocations button, closing its panel first if open; the send button is
     * not touched.
     */
    private void disableSend() {
        if (binding.invocationsPanel.getVisibility() == View.VISIBLE) {
            hideInvocations();
        }
        binding.invocationsButton.setEnabled(false);
    }

    /**
     * Tints the send background with the theme's disabled colour or a fixed fallback colour.
     */
    private void setSendInactiveStyle() {
        if (AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_WINDOW_EDITTEXT_INPUT_SEND_DISABLE) != null) {
            binding.sendContainer.getBackground().setColorFilter(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_WINDOW_EDITTEXT_INPUT_SEND_DISABLE), PorterDuff.Mode.SRC_ATOP);
        } else {
            binding.sendContainer.getBackground().setColorFilter(Color.parseColor("#c5c8ce"), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Counterpart of disableSend: re-enables the invocations button.
     */
    private void enableSend() {
        binding.invocationsButton.setEnabled(true);
    }

    /**
     * Tints the send background with the theme's enabled colour or the accent colour.
     */
    private void setSendActiveStyle() {
        if (AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_WINDOW_EDITTEXT_INPUT_SEND_ENABLE) != null) {
            binding.sendContainer.getBackground().setColorFilter(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_WINDOW_EDITTEXT_INPUT_SEND_ENABLE), PorterDuff.Mode.SRC_ATOP);
        } else {
            binding.sendContainer.getBackground().setColorFilter(Dimens.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Returns this activity; the request callbacks use it to reach runOnUiThread.
     */
    private Activity getActivity() {
        return this;
    }

    /**
     * Handles both loader ids; each loader is destroyed after delivery, so the next initLoader
     * with the same id builds a new loader instead of reusing this one.
     */
    public final void displayMessages(Loader loader, ArrayList data) {
        if (loader.getId() == LOADING_TYPE_INIT) {
            LoaderManager.getInstance(this).destroyLoader(LOADING_TYPE_INIT);
            // The first page replaces the list; the adapter, its listeners and the layout manager
            // are attached here rather than in onCreate.
            messages = data;
            chatAdapter.setMessages(data);
            chatAdapter.setMessageListener(this);
            chatAdapter.setMentionListener(this);
            chatAdapter.setViewType(UI_TYPE_ACTION);
            binding.messageList.setAdapter(chatAdapter);
            // Vertical layout in reverse, so position 0 sits at the bottom and holds the newest
            // message.
            layoutManager = new LinearLayoutManager(this, 1, true);
            binding.messageList.setLayoutManager(layoutManager);
            binding.messageList.setNestedScrollingEnabled(true);
            binding.messageList.addOnScrollListener(new PagingScrollListener(pagingHelper, this));
            // Any history, or a disabled manager, shows the list; with no history, OAuth2
            // credentials keep the empty state and other credentials show the loading bar.
            if (data.size() > 0 || !ZiaManager.isEnabled()) {
                setListState(LIST_STATE_LOADED);
            } else if (Dimens.getCredentials() != null) {
                if (Dimens.getCredentials().getCredentialType() == CredentialType.OAUTH2) {
                    YAxis.logInfo(TAG, "No history.");
                } else {
                    setListState(LIST_STATE_LOADING);
                }
            }
            pagingHelper.setLoading(false);
        } else if (loader.getId() == LOADING_TYPE_APPEND) {
            LoaderManager.getInstance(this).destroyLoader(LOADING_TYPE_APPEND);
            // Older pages arrive as the whole list, and only entries past the current size are
            // added at the end. With 20 shown and 35 delivered, items 20 to 34 are inserted and
            // item 19 is redrawn. When the list has not grown, item 0 is redrawn and paging stays
            // marked as loading.
            int newCount = data.size();
            int oldCount = messages.size();
            if (!data.isEmpty() && oldCount < newCount) {
                ArrayList extraItems = new ArrayList(data.subList(oldCount, newCount));
                messages.addAll(oldCount, extraItems);
                chatAdapter.notifyItemRangeInserted(oldCount, extraItems.size());
                chatAdapter.notifyItemChanged(oldCount - 1);
                pagingHelper.setLoading(false);
            } else {
                chatAdapter.notifyItemChanged(0);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Every id gets a MessageLoader; displayMessages tells the first page from older pages by the
     * loader id.
     */
    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        return new MessageLoader(this);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        displayMessages(loader, (ArrayList) data);
    }

    /**
     * Converts the tapped image's rect and the list's visible rect from screen to list coordinates
     * by removing the list's offset, hides the header and scroll controls, and opens the
     * transition between the two rects; onCloseEnd or onBackPressed restores the controls.
     */
    @Override
    public final void onImageReady(File path, Rect start) {
        Rect current = new Rect();
        Point offset = new Point();
        binding.messageList.getGlobalVisibleRect(current, offset);
        start.offset(-offset.x, -offset.y);
        current.offset(-offset.x, -offset.y);
        binding.headerView.setVisibility(View.GONE);
        binding.scrollToBottomButton.setVisibility(View.INVISIBLE);
        binding.scrollIndicatorView.hide();
        transitionHelper.startTransition(path, start, current);
    }

    /**
     * Runs on every edit: resizes the suggestion panel, resets the input mode when the field
     * empties, and checks mention edits only when the fragment did not take the text.
     * Whitespace-only text keeps the disabled send style, because the length is measured after
     * trimming.
     */
    @Override
    public final void afterTextChanged(Editable editable) {
        updateKeyboardHeight();
        String text = editable.toString();
        int len = text.trim().length();
        if (text.isEmpty()) {
            onHeightChanged(0);
        }
        if (inputFragment != null && !inputFragment.handleInput(text)) {
            handleMentionDeletion(editable);
        }
        if (len > 0) {
            setSendActiveStyle();
        } else {
            setSendInactiveStyle();
        }
    }

    /**
     * Copies the message text, used as both the clip label and its content; the toast shows even
     * when no clipboard service exists.
     */
    @Override
    public final void copyMessage(HashMap message) {
        String content = Dimens.asString(message.get(KEY_MESSAGE));
        ClipboardManager clipboard = (ClipboardManager) Dimens.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(content, content);
        if (clip != null && clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
        Toast.makeText(this, getString(Strings.copiedMessage), Toast.LENGTH_SHORT).show();
    }

    /**
     * Any edit closes the invocations panel before the text changes.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        hideInvocations();
    }

    /**
     * With item 0 fully visible, the threshold becomes the number of visible rows minus one, for
     * example 5 when rows 0 to 5 show; with no row fully visible and items present, it becomes 1.
     * The button shows once the first visible row reaches the threshold, so scrolling up until row
     * 5 is first visible shows it.
     */
    @Override
    public final void onScrolled(int offset) {
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        if (layoutManager.findFirstCompletelyVisibleItemPosition() == -1 && chatAdapter.getItemCount() > 0) {
            scrollThreshold = 1;
        } else if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            scrollThreshold = layoutManager.findLastVisibleItemPosition() - firstVisible;
        }
        if (scrollThreshold > 0 && firstVisible >= scrollThreshold) {
            toggleScrollToBottom(true);
            return;
        }
        toggleScrollToBottom(false);
    }

    /**
     * Builds the options helper for the tapped message, with this activity as both its listener
     * and its callback.
     */
    @Override
    public final void showMessageOptions(HashMap selectedMessage, View anchor, boolean isLongPress, int viewType, int parentType) {
        MessageOptionsHelper optionsHelper = new MessageOptionsHelper(selectedMessage, anchor, isLongPress, viewType, parentType);
        optionsHelper.attachListener(this);
        optionsHelper.attachCallback(this);
    }

    /**
     * Sends a multi-select answer: the labels joined by commas as the text and, when ids are
     * given, the ids joined the same way as the option id. Labels Red and Blue with ids r and b
     * send "Red,Blue" with option "r,b". An empty map only shows a toast, an empty label list
     * clears the selection and sends nothing, and the ids list must be at least as long as the
     * labels.
     */
    @Override
    public final void submitOptions(View parentView, Hashtable messageMap, String message, int type) {
        if (messageMap.isEmpty()) {
            Toast.makeText(parentView.getContext(), "Please select at least one option", Toast.LENGTH_LONG).show();
            return;
        }
        ArrayList ids = null;
        if (messageMap.containsKey("id")) {
            ids = (ArrayList) messageMap.get("id");
        }
        ArrayList labels = (ArrayList) messageMap.get("label");

        StringBuilder labelBuilder = null;
        StringBuilder idBuilder = null;

        int count = labels.size();
        for (int i = 0; i < count; i++) {
            if (labelBuilder == null) {
                labelBuilder = new StringBuilder((String) labels.get(i));
                if (ids != null) {
                    idBuilder = new StringBuilder((String) ids.get(i));
                    continue;
                }
                continue;
            }
            labelBuilder.append(",");
            labelBuilder.append((String) labels.get(i));
            if (ids != null) {
                idBuilder.append(",");
                idBuilder.append((String) ids.get(i));
            }
        }
        if (ids != null) {
            chatAdapter.clearSelection();
            if (labelBuilder != null) {
                sendMessage(labelBuilder.toString(), idBuilder.toString());
            }
        } else {
            chatAdapter.clearSelection();
            if (labelBuilder != null) {
                sendMessage(labelBuilder.toString(), null);
            }
        }
    }

    /**
     * Sends a single choice: its label as the text and, when present, its id as the option id that
     * replaces the text in the request.
     */
    @Override
    public final void selectOption(View parentView, Hashtable messageMap, String message, int type) {
        if (messageMap.isEmpty()) {
            Toast.makeText(parentView.getContext(), "Please select at least one option", Toast.LENGTH_LONG).show();
            return;
        }
        if (messageMap.containsKey("id")) {
            chatAdapter.clearSelection();
            sendMessage(Dimens.asString(messageMap.get("label")), Dimens.asString(messageMap.get("id")));
        } else {
            chatAdapter.clearSelection();
            sendMessage(Dimens.asString(messageMap.get("label")), null);
        }
    }

    /**
     * Clears the flag so the text watcher pass caused by the inserted mention skips deletion
     * handling; insertMention clears it again before each of its edits.
     */
    @Override
    public void onSuggestionSelected(UserProfile profile) {
        suppressTextWatch = false;
        insertMention(profile);
    }

    /**
     * Stopping is sent as an ordinary message with the text stop, so it is ignored like any other
     * message while sendingMessage is set.
     */
    @Override
    public final void stopGeneration(int viewType) {
        chatAdapter.clearSelection();
        sendMessage("stop", null);
    }

    /**
     * Hides the invocations panel, then applies the height as the input mode only when it is 0 or
     * the text contains "@"; a nonzero height without a mention is ignored.
     */
    @Override
    public final void onHeightChanged(int height) {
        if (binding.invocationsPanel.getVisibility() == View.VISIBLE) {
            hideInvocations();
        }
        if (height != 0 && !binding.inputField.getText().toString().contains("@")) {
            return;
        }
        binding.setInputMode(height);
    }

    @Override
    public final void onMessageSelected(HashMap message) {
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Closes, in order of priority, the invocations panel, then an open image transition, and only
     * then leaves the screen; the input mode is reset in every case.
     */
    @Override
    public final void onBackPressed() {
        if (binding.invocationsPanel.getVisibility() == View.VISIBLE) {
            hideInvocations();
        } else if (transitionHelper != null && transitionHelper.isOpen()) {
            binding.headerView.setVisibility(View.VISIBLE);
            binding.scrollToBottomButton.setVisibility(View.VISIBLE);
            transitionHelper.close();
            supportInvalidateOptionsMenu();
        } else {
            super.onBackPressed();
        }
        binding.setInputMode(0);
    }

    /**
     * Leaves at once when there are no credentials. The setup order matters: the layout must be
     * set before the binding is built, the animations loaded before the invocation panel can use
     * them, and the toolbar set up before applyToolbarFont looks for its title. When offline, the
     * dialog shows and paging, the keyboard helper, the send button and the network monitor are
     * never set up.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Dimens.getCredentials() == null) {
            ZiaManager.setStatus(null);
            finish();
            return;
        }
        setContentView(Layouts.chatActivity);
        binding = new ChatBinding(this);
        retryCount = 0;
        createSessionFilter();
        loadAnimations();
        attachInputFragment();
        setupInvocations();
        setupToolbar();
        getWindow().getDecorView().setSystemUiVisibility(AppSettings.getInstance().getSystemUiVisibility());
        binding.inputField.addTextChangedListener(this);
        // Credentials that prevent copying turn off long press and select the callback that
        // removes copy, cut and share.
        if (Dimens.getCredentials() != null) {
            if (Dimens.getCredentials().isTextCopyPrevented()) {
                binding.inputField.setLongClickable(false);
                setTextCopyAllowed(true);
            } else {
                binding.inputField.setLongClickable(true);
                setTextCopyAllowed(false);
            }
        }
        // Registered here and unregistered in onDestroy, so both stay active while the screen is
        // paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter("message_receiver"));
        LocalBroadcastManager.getInstance(this).registerReceiver(operationsReceiver, new IntentFilter("zia_operations"));
        applyTheme();
        applyToolbarFont();
        binding.setupViews();

        if (!isNetworkConnected()) {
            showNoInternetDialog();
            return;
        }

        binding.invocationsButton.setOnClickListener(new HistoryToggleListener());
        initKeyboardHelper();
        pagingHelper = new PagingHelper();
        // The empty state shows until loader 1 delivers history.
        setListState(LIST_STATE_EMPTY);
        RefreshHelper.initialize();
        Dimens.setUserData(BubbleAnimators.getValue("ziasdk_current_user_data"));
        onHistoryReady();
        binding.sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendInput();
            }
        });

        setSendInactiveStyle();
        NetworkMonitor.getInstance().register(this);
    }

    /**
     * Adds the call item with id 1, which onOptionsItemSelected handles, hidden while the manager
     * has no status; onHistoryReady can reveal it.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The call item is added only when the theme sets View.VISIBLE explicitly.
        if (AppSettings.getInstance().getInt(AppSettings.IntKey.ZIA_CHAT_CALL_BUTTON) != null && AppSettings.getInstance().getInt(AppSettings.IntKey.ZIA_CHAT_CALL_BUTTON) == View.VISIBLE) {
            MenuItem menuItem = menu.add(0, 1, 0, Strings.chatTitle);
            menuItem.setIcon(Drawables.callIcon);
            menuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            if (ZiaManager.getStatus() == null) {
                menuItem.setVisible(false);
            }
        }
        // Runs again whenever the menu is invalidated, so the theme's status bar colour is applied
        // again after an image transition closes.
        if (AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_STATUSBAR_COLOR) != null) {
            getWindow().setStatusBarColor(AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_STATUSBAR_COLOR));
        } else {
            getWindow().setStatusBarColor(Dimens.getStatusBarColor());
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Releases the adapter, network monitor, session and caches, unregisters every receiver still
     * registered, and sets the activity type back to 0.
     */
    @Override
    protected final void onDestroy() {
        super.onDestroy();
        if (chatAdapter != null) {
            chatAdapter.release();
        }
        NetworkMonitor.getInstance().unregister();
        Dimens.releaseSession();
        Dimens.clearCaches();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(operationsReceiver);
        if (receiverRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(sessionReceiver);
            receiverRegistered = false;
        }
        SearchManager2.getInstance().clear();
        ZiaManager.setActivityType(0);
    }

    /**
     * Home acts as back. Item 1 prepares the session and asks first when the current session must
     * be ended: confirming releases the session before voice starts, and cancelling does nothing.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == 1) {
            Dimens.prepareSession();
            if (Dimens.isEndRequired()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(Strings.endSessionMessage));
                builder.setPositiveButton(getString(Strings.confirmLabel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Dimens.releaseSession();
                        startVoice();
                    }
                });
                builder.setNegativeButton(getString(Strings.cancelLabel), null);
                builder.show();
            } else {
                startVoice();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The session receiver stays registered while the activity type is 2, so end-chat and top-view
     * broadcasts still reach the screen then.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (ZiaManager.getActivityType() != 2 && receiverRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(sessionReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Credentials are checked again on every resume, and without them the screen finishes; the
     * activity type is set to 1 and the session receiver registered again if onPause unregistered
     * it.
     */
    @Override
    public final void onResume() {
        if (Dimens.getCredentials() == null) {
            ZiaManager.setStatus(null);
            finish();
        }
        super.onResume();
        ZiaManager.setActivityType(1);
        if (!receiverRegistered) {
            receiverRegistered = true;
            LocalBroadcastManager.getInstance(this).registerReceiver(sessionReceiver, sessionFilter);
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Toggles the invocations panel from its button: an open panel closes; otherwise, once
     * showSuggestions has created the adapter, fresh conversations are requested and the panel
     * opens with them.
     */
    private class HistoryToggleListener implements View.OnClickListener {
        private HistoryToggleListener() {
        }

        /**
         * Applies the same URL-or-label rule as fetchInvocationSentences and updates the existing
         * adapter before opening the panel.
         */
        private void updateSentences(ArrayList conversations) {
            ArrayList data = new ArrayList();
            for (ConversationInfo entity : (ArrayList<ConversationInfo>) conversations) {
                if (entity.getUrl() != null) {
                    data.add(entity.getUrl());
                } else {
                    data.add(entity.getLabel());
                }
            }
            mentionAdapter.setData(data);
            showInvocations();
        }

        @Override
        public void onClick(View view) {
            if (binding.invocationsPanel.getVisibility() != View.GONE) {
                hideInvocations();
                return;
            } else if (mentionAdapter == null) {
                return;
            }
            // Hides the scroll-to-bottom button, since the message list is about to be hidden
            // behind the panel.
            toggleScrollToBottom(false);
            SearchManager2.getInstance().requestConversations(conversations -> updateSentences((ArrayList) conversations));
        }
    }
}
