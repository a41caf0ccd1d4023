// Stand-in for the Zia chat SDK: whether a page of the chat history is being loaded.
package util;

public final class PagingHelper {
    private boolean loading;

    public boolean isLoading() { return loading; }

    public void setLoading(boolean loading) { this.loading = loading; }
}
