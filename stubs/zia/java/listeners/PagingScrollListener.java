// Stand-in for the Zia chat SDK: reports scrolls and asks for the older page once the list's oldest message shows.
package listeners;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import util.PagingHelper;

public final class PagingScrollListener extends RecyclerView.OnScrollListener {
    private final PagingHelper pagingHelper;
    private final ScrollListener listener;

    public PagingScrollListener(PagingHelper pagingHelper, ScrollListener listener) {
        this.pagingHelper = pagingHelper;
        this.listener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        listener.onScrolled(dy);
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (manager == null || adapter == null || pagingHelper.isLoading()) return;
        // the list is reversed: its last position is the oldest message
        if (manager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1 && dy < 0) {
            pagingHelper.setLoading(true);
            LocalBroadcastManager.getInstance(recyclerView.getContext())
                    .sendBroadcast(new Intent("message_receiver").putExtra("action", "refresh_list_on_scroll"));
        }
    }
}
