/*
 * Turns chat input into mention suggestions. handleInput finds a trailing @-word and waits 750 ms
 * before fetchSuggestions asks SearchManager2 for matching users. The results are filtered against
 * excludedIds, handed to SuggestionAdapter, and a height is reported to SelectionListener.
 * searchGeneration is bumped whenever a pending search is cancelled or the list hides, so results
 * from older requests are discarded.
 */
package suggestions;

import app.resources.Ids;
import app.resources.Layouts;
import app.resources.ZiaManager;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.regex.Pattern;

import search.SearchManager2;
import chat.model.UserProfile;
import ziasettings.AppSettings;
import utils.Dimens;

public final class SuggestionFragment extends Fragment implements SuggestionListener, SuggestionAdapter.OnItemClickListener2 {
    private static final int ITEM_HEIGHT_PX = Dimens.dp(60);
    private Handler handler = new Handler();
    private SuggestionAdapter adapter;
    private HashSet excludedIds = new HashSet();
    private SelectionListener listener;
    private Runnable pendingQuery;
    /**
     * Incremented by stopCurrentTask. fetchSuggestions keeps the value it started with and ignores
     * its result once the two differ.
     */
    private int searchGeneration;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Upper bound for updateHeight; setMaxHeight replaces it, and the new value takes effect on
     * the next update.
     */
    private int maxHeightPx = Dimens.dp(120);

    private void dispatchHeight(int items) {
        // A zero height also cancels the pending search and invalidates any request already
        // running.
        if (items == 0) {
            stopCurrentTask();
        }
        if (listener != null) {
            listener.onHeightChanged(items);
        }
    }

    private void applyBackground() {
        ConstraintLayout container = (ConstraintLayout) getActivity().findViewById(Ids.suggestion_container);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ZiaManager.getSessionStore().getStyle().getBackgroundColor());
        container.setBackground(drawable);
        container.setPadding(0, container.getPaddingTop(), 0, 0);
        recyclerView.setPadding(0, 0, 0, Dimens.dp(3));
    }

    private void scheduleSearch(final String text) {
        stopCurrentTask();
        pendingQuery = new Runnable() {
            @Override
            public void run() {
                fetchSuggestions(text);
            }
        };
        // Each new call cancels the previous runnable, so only text left unchanged for 750 ms
        // reaches fetchSuggestions.
        handler.postDelayed(pendingQuery, 750L);
    }

    private boolean processInput(String input) {
        // True when the first newline is the last character, as in "hi\n". An empty string also
        // matches, since -1 equals 0 - 1.
        if (input.indexOf("\n") == input.length() - 1) {
            dispatchHeight(0);
            return false;
        }
        // Example: "hello @jo" finds " @" at 5, so atIndex becomes 6, the @ itself, and the query
        // is "jo".
        int atIndex = input.lastIndexOf(" @");
        if (atIndex != -1) {
            atIndex++;
        }
        // Text that starts with @ and holds no " @" uses the leading one; for example, "@jo doe"
        // gives the query "jo doe".
        if (atIndex == -1 && !input.isEmpty() && input.charAt(0) == '@') {
            atIndex = 0;
        }
        if (atIndex == -1) {
            dispatchHeight(0);
            return false;
        }
        // Input ending in @ gives an empty query, which passes the check below and is searched.
        String query = input.substring(atIndex + 1);
        // Any character other than a letter, digit or whitespace hides the list; for example,
        // "@jo.d" hides it.
        if (hasSpecialChars(query)) {
            dispatchHeight(0);
            return false;
        }
        scheduleSearch(query);
        return true;
    }

    private void setRecyclerView() {
        // Guarded so later calls reuse the same manager and adapter instead of replacing them.
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(getContext());
        }
        if (recyclerView.getAdapter() == null) {
            adapter = new SuggestionAdapter();
            adapter.setListener(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    private void setView() {
        setRecyclerView();
        // Activity type 2 repaints the container with the session style; other types only apply an
        // AppSettings colour.
        if (ZiaManager.getActivityType() == 2) {
            applyBackground();
        } else {
            applyColors();
        }
    }

    private void stopCurrentTask() {
        searchGeneration++;
        if (pendingQuery != null) {
            handler.removeCallbacks(pendingQuery);
            pendingQuery = null;
        }
    }

    private boolean hasSpecialChars(String text) {
        return Pattern.compile("[^A-Za-z0-9\\s]").matcher(text).find();
    }

    private void fetchSuggestions(String query) {
        // Captured before the request and compared later on the UI thread.
        final int generation = searchGeneration;
        SearchManager2.getInstance().search(query, new ZiaManager.ResultCallback<ArrayList>() {
            @Override
            public void onResult(final ArrayList o) {
                // getActivity() is null once detached; the result is then dropped.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != searchGeneration) {
                            return;
                        }
                        // A null result counts as no matches and reports height 0, even when
                        // adapter is null.
                        if (o == null) {
                            showResults(new ArrayList());
                            updateHeight(0);
                        } else {
                            showResults(o);
                        }
                    }
                });
            }
        });
    }

    /**
     * Does nothing while adapter is null, not even a height update.
     */
    private void showResults(ArrayList results) {
        if (adapter != null) {
            ArrayList filtered = new ArrayList();
            for (UserProfile user : (ArrayList<UserProfile>) results) {
                if (!excludedIds.contains(user.getZuid())) {
                    filtered.add(user);
                }
            }
            // When every result is excluded, only the height drops to zero, and the adapter keeps
            // its previous rows.
            if (filtered.size() > 0) {
                updateHeight(filtered.size());
                adapter.setItems(filtered);
            } else {
                updateHeight(0);
            }
        }
    }

    private void applyColors() {
        Integer color = AppSettings.getInstance().getColor(AppSettings.ThemeColorKey.ZIA_CHAT_SUGGESTION_BACKGROUND);
        if (color != null) {
            ConstraintLayout container = (ConstraintLayout) getActivity().findViewById(Ids.suggestion_container);
            ((GradientDrawable) container.getBackground()).setColor(color.intValue());
        }
    }

    private void updateHeight(int itemCount) {
        // Activity type 1 reserves one extra row: 2 items give a count of 3, so 3 * ITEM_HEIGHT_PX
        // before the cap.
        int count = ZiaManager.getActivityType() == 1 ? itemCount + 1 : itemCount;
        int totalHeight = count * ITEM_HEIGHT_PX;
        if (totalHeight > maxHeightPx) {
            totalHeight = maxHeightPx;
        } else if (itemCount == 0) {
            totalHeight = 0;
        }
        dispatchHeight(totalHeight);
    }

    public final void setSelectionListener(SelectionListener selectionListener) {
        listener = selectionListener;
    }

    @Override
    public void removeExcluded(String id) {
        // Exclusion changes take effect only at the next showResults; rows already shown stay.
        excludedIds.remove(id);
    }

    @Override
    public final void onItemClick(int position, UserProfile user) {
        // The position is not forwarded; only the user reaches the SelectionListener.
        if (listener != null) {
            listener.onSuggestionSelected(user);
        }
    }

    @Override
    public void addExcluded(String id) {
        excludedIds.add(id);
    }

    @Override
    public final boolean handleInput(String text) {
        // Returns true only when a search was scheduled; every false path also reports height 0.
        return processInput(text);
    }

    @Override
    public final void setMaxHeight(int heightPx) {
        maxHeightPx = heightPx;
    }

    @Override
    public void clearExcluded() {
        excludedIds.clear();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        // Throws NullPointerException when no activity is attached.
        Objects.requireNonNull(activity);
        // The list is looked up in the activity, not in this fragment's inflated view.
        recyclerView = (RecyclerView) activity.findViewById(Ids.suggestion_list);
        setView();
        // Starts hidden: height 0 is reported after the views are set up.
        dispatchHeight(0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layouts.suggestion_fragment, container, false);
    }
}
