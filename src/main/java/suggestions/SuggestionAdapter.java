/*
 * Shows a list of UserProfile rows, each with a name, an email and an avatar. bind fills the text
 * and applies either AppSettings overrides or the session style, depending on
 * ZiaManager.getActivityType(). It then loads the avatar from a static expiring cache, or
 * downloads it and caches the file. Row clicks go through dispatchClick to the single
 * OnItemClickListener2 set by setListener, and setItems replaces the whole list.
 */
package suggestions;

import app.network.tasks.Listeners;
import app.network.tasks.Loader;
import app.resources.Ids;
import app.resources.Layouts;
import app.resources.Raw;
import app.resources.ZiaManager;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import caching.ExpiringCache;
import api.FileNames;
import chat.model.UserProfile;
import theme.ThemeStyle;
import ziasettings.AppSettings;
import utils.DownloadTask;

public final class SuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so every adapter and holder shares one avatar cache keyed by user id that holds File
     * values.
     */
    private static ExpiringCache cache = new ExpiringCache(20, 120000L);
    /**
     * Holds UserProfile objects; onBindViewHolder casts each element.
     */
    private ArrayList items = new ArrayList();
    private OnItemClickListener2 listener;

    interface OnItemClickListener2 {
        void onItemClick(int position, UserProfile user);
    }

    final class SuggestionViewHolder extends RecyclerView.ViewHolder {
        private TextView emailView;
        private TextView nameView;
        /**
         * Id of the user most recently bound. The download callback compares against it to drop
         * avatars that arrive after the row was rebound.
         */
        private String zuid;
        private ImageView avatarView;

        SuggestionViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(Ids.suggestion_name);
            emailView = (TextView) view.findViewById(Ids.suggestion_email);
            avatarView = (ImageView) view.findViewById(Ids.suggestion_avatar);
        }

        /**
         * Applies all six text attributes from the session style, with no null checks.
         */
        private void applyDefaultStyles() {
            ThemeStyle style = ZiaManager.getSessionStore().getStyle();
            nameView.setTextColor(style.getNameColor());
            nameView.setTypeface(style.getNameTypeface());
            nameView.setTextSize(style.getNameSize());
            emailView.setTextColor(style.getEmailColor());
            emailView.setTypeface(style.getEmailTypeface());
            emailView.setTextSize(style.getEmailSize());
        }

        /**
         * Each AppSettings value is applied only when it is non-null; otherwise the view keeps its
         * current attribute. Only the name typeface has a fallback, which is bold.
         */
        private void applyTextStyles() {
            Integer color = AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_SUGGESTION_EMAIL_TEXT_COLOR);
            if (color != null) {
                emailView.setTextColor(color.intValue());
            }
            Typeface typeface = AppSettings.getInstance().getFont(AppSettings.ThemeFontKey.ZIA_CHAT_SUGGESTION_EMAIL);
            if (typeface != null) {
                emailView.setTypeface(typeface);
            }
            Float size = AppSettings.getInstance().getSize(AppSettings.FontSizeKey.ZIA_CHAT_SUGGESTION_EMAIL);
            if (size != null) {
                emailView.setTextSize(size.floatValue());
            }
            Integer nameColor = AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_SUGGESTION_NAME_TEXT_COLOR);
            if (nameColor != null) {
                nameView.setTextColor(nameColor.intValue());
            }
            Typeface nameTypeface = AppSettings.getInstance().getFont(AppSettings.ThemeFontKey.ZIA_CHAT_SUGGESTION_NAME);
            if (nameTypeface != null) {
                nameView.setTypeface(nameTypeface);
            } else {
                nameView.setTypeface(Typeface.DEFAULT_BOLD);
            }
            Float nameSize = AppSettings.getInstance().getSize(AppSettings.FontSizeKey.ZIA_CHAT_SUGGESTION_NAME);
            if (nameSize != null) {
                nameView.setTextSize(nameSize.floatValue());
            }
        }

        private void loadAvatar(final String id) {
            // The placeholder loads first, so a recycled row never keeps the previous user's
            // avatar while the real one is found or downloaded.
            Glide.with(avatarView.getContext()).load(Raw.avatar_placeholder).into(avatarView);
            if (cache.get(id) != null) {
                Glide.with(avatarView.getContext()).load((File) cache.get(id)).into(avatarView);
            } else {
                new DownloadTask(FileNames.getFile(id), "user_" + id, false, true).execute(new Loader.Callback() {
                    @Override
                    protected void onLoaded(final Listeners result) {
                        super.onLoaded(result);
                        // Drops the result when the holder is no longer bound (position -1) or now
                        // shows a different user.
                        if (getAdapterPosition() == -1 || !SuggestionViewHolder.this.zuid.equals(id)) {
                            return;
                        }
                        // Glide and view work is posted to the context's main looper.
                        new Handler(avatarView.getContext().getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The context is cast to Activity. Glide refuses loads for a
                                // destroyed activity, so those results are discarded without
                                // caching.
                                if (!((Activity) avatarView.getContext()).isDestroyed()) {
                                    File file = (File) result.getFile();
                                    // Caching happens only on this path, so a download whose row
                                    // was rebound is never cached.
                                    cache.put(id, file);
                                    Glide.with(avatarView.getContext()).load(file).into(avatarView);
                                    avatarView.setPadding(0, 0, 0, 0);
                                }
                            }
                        });
                    }
                });
            }
        }

        final void bind(UserProfile user) {
            String email = user.getEmail();
            String name = user.getUsername();
            // A null email or name leaves the text already on the view.
            if (email != null) {
                emailView.setText(email);
            }
            if (name != null) {
                nameView.setText(name);
            }
            // zuid must be set before loadAvatar so the download callback compares against this
            // user.
            zuid = user.getZuid();
            if (ZiaManager.getActivityType() == 1) {
                applyTextStyles();
            } else {
                applyDefaultStyles();
            }
            loadAvatar(user.getZuid());
        }
    }

    private void dispatchClick(int position, UserProfile user) {
        if (listener != null) {
            listener.onItemClick(position, user);
        }
    }

    void setListener(OnItemClickListener2 callback) {
        listener = callback;
    }

    final void setItems(ArrayList list) {
        // Empties the list and notifies before installing the new list. The caller's list itself
        // is kept, not copied, so later changes to it show up here.
        items = new ArrayList();
        notifyDataSetChanged();
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Positions beyond the list are left unbound.
        if (items.size() > position) {
            final UserProfile user = (UserProfile) items.get(position);
            ((SuggestionViewHolder) holder).bind(user);
            // The click listener captures the position and user from this bind, so a click reports
            // those values.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchClick(position, user);
                }
            });
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflated = LayoutInflater.from(parent.getContext()).inflate(Layouts.suggestion_item, parent, false);
        // The holder wraps the view with id Ids.suggestion_item_root inside the inflated layout,
        // cast to ConstraintLayout.
        return new SuggestionViewHolder((ConstraintLayout) inflated.findViewById(Ids.suggestion_item_root));
    }
}
