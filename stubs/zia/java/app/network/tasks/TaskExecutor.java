// Stand-in for the Zia chat SDK: runs a request off the main thread and hands its outcome to the callback.
package app.network.tasks;

public final class TaskExecutor {
    private TaskExecutor() {
    }

    public static void execute(final Loader task, final RequestHandler.Callback callback) {
        Loader.EXECUTOR.execute(() -> {
            Listeners result = task.load();
            ApiResponse response = new ApiResponse(result.getResponseCode(), result.getResponse());
            if (result.getStatus() == Listeners.Listener.OK) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
        });
    }
}
