/*
 * Wraps the views of a screen that shows a notification list, a loading spinner and a floating
 * action menu with call and chat entries. The constructor looks up each view by id in the given
 * layout, styles the two labels and the menu text, and starts with the menu hidden. A single
 * isExpanded flag drives the menu: expandFloatingMenu and collapseFloatingMenu run their
 * animations only when the flag shows a real change of state, and toggleFloatingMenu picks one of
 * the two. A placeholder overlay is shown while the menu is open, and tapping it collapses the
 * menu. Colors follow the current theme only when applyThemeColors is called.
 */
package com.zoho.crm.analyticsstudio.zia.viewholder;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zoho.crm.analyticsstudio.R;
import com.zoho.crm.analyticsstudio.theme.FontManager;
import com.zoho.crm.analyticsstudio.theme.ThemeManager;
import com.zoho.crm.analyticsstudio.theme.Themes;
import com.zoho.crm.analyticsstudio.theme.ZTheme;

public final class ZiaActivityViewHolder {
    private final View callParentLayout;
    private final TextView callTextView;
    private final View chatParentLayout;
    private final TextView chatTextView;
    private final FloatingActionButton floatingActionMenu;
    private final TextView floatingActionMenuText;
    private final FloatingActionButton floatingCallButton;
    private final LinearLayout floatingCallLayout;
    private final FloatingActionButton floatingChatButton;
    private final LinearLayout floatingChatLayout;
    /**
     * True between an expand and the next collapse; it guards both methods, so repeated calls
     * neither restart the animations nor flip the state twice.
     */
    private boolean isExpanded;
    private final RecyclerView notificationRecyclerView;
    /**
     * Overlay that is visible only while the menu is open; a tap on it collapses the menu.
     */
    private final View placeholderView;
    private final ProgressBar progressBar;
    private final Resources resources;
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final ConstraintLayout contentView;

    /**
     * Every id looked up here must exist in mContentView. findViewById returns null for a missing
     * id, and the constructor uses the text views and the placeholder at once, so a missing one
     * fails here with a NullPointerException.
     */
    public ZiaActivityViewHolder(ConstraintLayout mContentView, Resources resources) {
        this.contentView = mContentView;
        this.resources = resources;
        this.notificationRecyclerView = (RecyclerView) mContentView.findViewById(R.id.zia_notification_recycler_view);
        this.floatingActionMenu = (FloatingActionButton) this.contentView.findViewById(R.id.zia_floating_action_menu);
        this.floatingCallButton = (FloatingActionButton) this.contentView.findViewById(R.id.zia_floating_call_button);
        this.floatingChatButton = (FloatingActionButton) this.contentView.findViewById(R.id.zia_floating_chat_button);
        this.swipeRefreshLayout = (SwipeRefreshLayout) this.contentView.findViewById(R.id.zia_swipe_refresh_layout);
        this.floatingActionMenuText = (TextView) this.contentView.findViewById(R.id.zia_floating_action_menu_text);
        this.floatingCallLayout = (LinearLayout) this.contentView.findViewById(R.id.zia_floating_call_layout);
        this.floatingChatLayout = (LinearLayout) this.contentView.findViewById(R.id.zia_floating_chat_layout);
        this.callTextView = (TextView) this.contentView.findViewById(R.id.zia_floating_call_text_view);
        this.chatTextView = (TextView) this.contentView.findViewById(R.id.zia_floating_chat_text_view);
        this.progressBar = (ProgressBar) this.contentView.findViewById(R.id.zia_progress_bar);
        this.placeholderView = this.contentView.findViewById(R.id.zia_activity_placeholder);
        this.callParentLayout = this.contentView.findViewById(R.id.zia_call_parent_layout);
        this.chatParentLayout = this.contentView.findViewById(R.id.zia_chat_parent_layout);
        // Each label gets its own drawable instance, since one instance set on two views would
        // share its state; both have 10px corners and the same fill.
        GradientDrawable callShape = new GradientDrawable();
        callShape.setCornerRadius(10.0f);
        callShape.setColor(Color.parseColor("#0584ff"));
        this.callTextView.setBackground(callShape);
        GradientDrawable chatShape = new GradientDrawable();
        chatShape.setCornerRadius(10.0f);
        chatShape.setColor(Color.parseColor("#0584ff"));
        this.chatTextView.setBackground(chatShape);
        // All three fonts are loaded through the menu text's context: the menu text uses Regular,
        // and the call and chat labels use SemiBold.
        this.floatingActionMenuText.setTypeface(FontManager.INSTANCE.getFont(this.floatingActionMenuText.getContext(), FontManager.Style.Regular));
        this.callTextView.setTypeface(FontManager.INSTANCE.getFont(this.floatingActionMenuText.getContext(), FontManager.Style.SemiBold));
        this.chatTextView.setTypeface(FontManager.INSTANCE.getFont(this.floatingActionMenuText.getContext(), FontManager.Style.SemiBold));
        this.placeholderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ZiaActivityViewHolder.this.collapseFloatingMenu();
            }
        });
        // The menu starts hidden; callers reveal it with setFloatingMenuVisible(true).
        setFloatingMenuVisible(false);
    }

    public final FloatingActionButton getFloatingActionMenu() {
        return this.floatingActionMenu;
    }

    public final TextView getFloatingActionMenuText() {
        return this.floatingActionMenuText;
    }

    public final LinearLayout getFloatingCallLayout() {
        return this.floatingCallLayout;
    }

    public final TextView getCallTextView() {
        return this.callTextView;
    }

    public final LinearLayout getFloatingChatLayout() {
        return this.floatingChatLayout;
    }

    public final TextView getChatTextView() {
        return this.chatTextView;
    }

    public final FloatingActionButton getFloatingCallButton() {
        return this.floatingCallButton;
    }

    public final FloatingActionButton getFloatingChatButton() {
        return this.floatingChatButton;
    }

    public final RecyclerView getNotificationRecyclerView() {
        return this.notificationRecyclerView;
    }

    public final SwipeRefreshLayout getSwipeRefreshLayout() {
        return this.swipeRefreshLayout;
    }

    /**
     * showContent and showLoading switch the same two views in opposite ways. After either call
     * one view is shown and the other is gone.
     */
    public final void showContent() {
        this.progressBar.setVisibility(View.GONE);
        this.notificationRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the overlay on every call, but animates and changes state only when the menu goes from
     * closed to open.
     */
    public final void expandFloatingMenu() {
        this.placeholderView.setVisibility(View.VISIBLE);
        if (!this.isExpanded) {
            this.isExpanded = true;
            // The negated margins move the chat and call rows up by their bottom-margin
            // dimensions; collapse animates both back to a translation of 0.
            float chatOffset = -this.resources.getDimension(R.dimen.zia_floating_chat_button_margin_bottom);
            float callOffset = -this.resources.getDimension(R.dimen.zia_floating_call_button_margin_bottom);
            this.chatParentLayout.animate().translationY(chatOffset);
            this.callParentLayout.animate().translationY(callOffset);
            // The menu text vanishes at once instead of fading out, while collapse fades it back
            // in.
            this.floatingActionMenuText.setAlpha(0.0f);
            this.floatingChatButton.animate().alpha(1.0f);
            this.floatingCallButton.animate().alpha(1.0f);
            this.floatingChatLayout.animate().alpha(1.0f);
            this.floatingCallLayout.animate().alpha(1.0f);
            // Swaps in the close icon on a grey tint; collapse later clears the icon and restores
            // a theme-based tint.
            this.floatingActionMenu.setImageResource(R.mipmap.zia_floating_action_close);
            this.floatingActionMenu.setScaleType(ImageView.ScaleType.CENTER);
            this.floatingActionMenu.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#b3b3b3")));
            // The call and chat buttons accept taps only while the menu is open.
            setFloatingButtonsEnabled(true);
        }
    }

    /**
     * Night mode is read at call time, so this must be called again after a theme change to
     * recolor the views.
     */
    public final void applyThemeColors() {
        if (ZTheme.INSTANCE.isNightMode()) {
            applyDarkColors();
        } else {
            applyLightColors();
        }
    }

    private final void applyDarkColors() {
        this.contentView.setBackgroundColor(Color.parseColor("#353535"));
        this.notificationRecyclerView.setBackgroundColor(Color.parseColor("#353535"));
        this.progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.WHITE));
        this.placeholderView.setBackgroundColor(Color.parseColor("#666666"));
    }

    private final void applyLightColors() {
        this.contentView.setBackgroundColor(Color.parseColor("#f6f6f7"));
        this.notificationRecyclerView.setBackgroundColor(Color.parseColor("#f6f6f7"));
        this.progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.BLACK));
        this.placeholderView.setBackgroundColor(Color.parseColor("#FFD5D5D5"));
    }

    /**
     * Sets both clickable and enabled on each button, so the two flags always change together.
     */
    public final void setFloatingButtonsEnabled(boolean isEnabled) {
        this.floatingChatButton.setClickable(isEnabled);
        this.floatingCallButton.setClickable(isEnabled);
        this.floatingCallButton.setEnabled(isEnabled);
        this.floatingChatButton.setEnabled(isEnabled);
    }

    /**
     * Uses the button's own show and hide; the label becomes GONE rather than INVISIBLE, so it
     * takes no space while hidden.
     */
    public final void setFloatingMenuVisible(boolean visible) {
        if (visible) {
            this.floatingActionMenu.show();
            this.floatingActionMenuText.setVisibility(View.VISIBLE);
            return;
        }
        this.floatingActionMenu.hide();
        this.floatingActionMenuText.setVisibility(View.GONE);
    }

    public final void showLoading() {
        this.notificationRecyclerView.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Dispatches on isExpanded, so each call flips the menu between open and closed.
     */
    public final void toggleFloatingMenu() {
        if (this.isExpanded) {
            collapseFloatingMenu();
        } else {
            expandFloatingMenu();
        }
    }

    /**
     * Hides the overlay on every call; the animations and state change run only if the menu was
     * open.
     */
    public final void collapseFloatingMenu() {
        this.placeholderView.setVisibility(View.GONE);
        if (this.isExpanded) {
            this.isExpanded = false;
            this.chatParentLayout.animate().translationY(0.0f);
            this.callParentLayout.animate().translationY(0.0f);
            this.floatingChatButton.animate().alpha(0.0f);
            this.floatingCallButton.animate().alpha(0.0f);
            this.floatingChatLayout.animate().alpha(0.0f);
            this.floatingCallLayout.animate().alpha(0.0f);
            this.floatingActionMenuText.animate().alpha(1.0f);
            // setImageIcon exists only from API 23 (M); on older versions setImageURI(null) is
            // used to clear the image instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.floatingActionMenu.setImageIcon(null);
            } else {
                this.floatingActionMenu.setImageURI(null);
            }
            ZTheme current = ZTheme.INSTANCE;
            // The White theme and night mode get the fixed tint; every other theme tints the menu
            // button with its title bar color.
            if (current.getName() == Themes.White || current.isNightMode()) {
                this.floatingActionMenu.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#0584ff")));
            } else {
                this.floatingActionMenu.setBackgroundTintList(ColorStateList.valueOf(current.getTitleBarColor()));
            }
            // Leaves the call and chat buttons unclickable until the next expand.
            setFloatingButtonsEnabled(false);
        }
    }
}
