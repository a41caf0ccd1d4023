// Stand-in for the Zia chat SDK: the chat's message list (newest first), the user's on the right and the bot's on the left.
package app.ui.adapters;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import chat.status.MessageStatus;
import com.zoho.crm.analyticsstudio.R;
import java.util.ArrayList;
import java.util.HashMap;
import listeners.MentionListener;
import listeners.MessageListener;
import ziasettings.AppSettings;

public final class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.MessageHolder> {
    private ArrayList messages = new ArrayList();
    private HashMap extraParams = new HashMap();
    private MessageListener messageListener;
    private MentionListener mentionListener;
    private int viewType;

    static final class MessageHolder extends RecyclerView.ViewHolder {
        final LinearLayout row;
        final TextView text;

        MessageHolder(View view) {
            super(view);
            row = view.findViewById(R.id.zia_message_row);
            text = view.findViewById(R.id.zia_message_text);
        }
    }

    /** Shows this list (the screen keeps the same list and adds to it). */
    public void setMessages(ArrayList list) {
        messages = list;
        notifyDataSetChanged();
    }

    public void setMessageListener(MessageListener listener) {
        messageListener = listener;
    }

    public void setMentionListener(MentionListener listener) {
        mentionListener = listener;
    }

    /** How option cards are shown in this screen. */
    public void setViewType(int type) {
        viewType = type;
    }

    /** isziathinking = 1 shows the bot's "thinking" line until its reply arrives. */
    public void setExtraParams(HashMap params) {
        extraParams = params;
        notifyDataSetChanged();
    }

    public void appendMessage(HashMap message) {
        messages.add(0, message);
        notifyDataSetChanged();
    }

    /** The user's message the server took: its server id, time and status replace the local ones. */
    public void updateStatus(String messageId, long time, MessageStatus status) {
        for (int i = 0; i < messages.size(); i++) {
            HashMap message = (HashMap) messages.get(i);
            Object id = message.get("MSGID");
            if (messageId.equals(id) || (id instanceof String && ((String) id).startsWith("___")
                    && "user".equals(message.get("SENDER")) && Integer.valueOf(MessageStatus.SENDING.getValue()).equals(message.get("MSG_STATUS")))) {
                message.put("MSGID", messageId);
                message.put("TIME", time);
                message.put("MSG_STATUS", status.getValue());
                notifyDataSetChanged();
                return;
            }
        }
    }

    /** Adds the bot's message (or replaces the one with its id); doneThinking ends the "thinking" line. */
    public void updateMessage(String messageId, String message, String cards, String params, String sender, String user,
                              String replyStatus, String mode, String contentType, long time, MessageStatus status, boolean doneThinking) {
        HashMap entry = new HashMap();
        entry.put("MSGID", messageId);
        entry.put("MESSAGE", message);
        entry.put("SENDER", sender);
        entry.put("MODE", mode);
        entry.put("TIME", time);
        entry.put("MSG_STATUS", status.getValue());
        if (cards != null) entry.put("CARD", cards);
        if (params != null) entry.put("DATA", params);
        if (user != null) entry.put("USER", user);
        if (replyStatus != null) entry.put("STATUS", replyStatus);
        if (contentType != null) entry.put("CONTENT_TYPE", contentType);
        if (doneThinking) extraParams.remove("isziathinking");
        for (int i = 0; i < messages.size(); i++) {
            if (messageId.equals(((HashMap) messages.get(i)).get("MSGID"))) {
                messages.set(i, entry);
                notifyDataSetChanged();
                return;
            }
        }
        messages.add(0, entry);
        notifyDataSetChanged();
    }

    /** Options chosen in a card are forgotten once sent (this list shows the cards' text only, so none are chosen). */
    public void clearSelection() {
    }

    /** The screen closed: the listeners go. */
    public void release() {
        messageListener = null;
        mentionListener = null;
    }

    private boolean thinking() {
        return Integer.valueOf(1).equals(extraParams.get("isziathinking"));
    }

    @Override
    public int getItemCount() {
        return messages.size() + (thinking() ? 1 : 0);
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.zia_chat_message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        AppSettings settings = AppSettings.getInstance();
        if (thinking()) {
            if (position == 0) {
                holder.text.setText(R.string.zia_chat_thinking);
                style(holder, false, settings);
                holder.itemView.setOnLongClickListener(null);
                return;
            }
            position--;
        }
        final HashMap message = (HashMap) messages.get(position);
        boolean mine = "user".equals(message.get("SENDER"));
        holder.text.setText((String) message.get("MESSAGE"));
        style(holder, mine, settings);
        holder.itemView.setOnClickListener(v -> {
            if (mentionListener != null) mentionListener.onMessageSelected(message);
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (messageListener != null) messageListener.showMessageOptions(message, holder.text, true, viewType, 0);
            return true;
        });
    }

    private static void style(MessageHolder holder, boolean mine, AppSettings settings) {
        holder.row.setGravity(mine ? Gravity.END : Gravity.START);
        Integer background = settings.getColor(mine ? AppSettings.ThemeColorKey.ZIA_CHAT_CHATBUBBLE_RIGHT_BG : AppSettings.ThemeColorKey.ZIA_CHAT_CHATBUBBLE_LEFT_BG);
        Integer text = settings.getColor(mine ? AppSettings.ThemeColorKey.ZIA_CHAT_CHATBUBBLE_RIGHT_TEXT : AppSettings.ThemeColorKey.ZIA_CHAT_CHATBUBBLE_LEFT_TEXT);
        Typeface font = settings.getFont(AppSettings.ThemeFontKey.ZIA_CHAT_CHATBUBBLE_TEXT);
        Float size = settings.getSize(AppSettings.FontSizeKey.ZIA_CHAT_CHATBUBBLE_TEXT);
        if (background != null) holder.text.getBackground().mutate().setTint(background);
        if (text != null) holder.text.setTextColor(text);
        if (font != null) holder.text.setTypeface(font);
        if (size != null) holder.text.setTextSize(size);
    }
}
