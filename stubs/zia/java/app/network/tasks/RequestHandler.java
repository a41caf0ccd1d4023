// Stand-in for the Zia chat SDK: how a request's outcome reaches the chat screen.
package app.network.tasks;

public class RequestHandler {
    public abstract static class Callback {
        protected abstract void onSuccess(ApiResponse data);

        protected abstract void onError(ApiResponse data);
    }
}
