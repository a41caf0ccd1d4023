// Stand-in for the Zia chat SDK: what a request's callback gets (status code and body).
package app.network.tasks;

public class ApiResponse {
    private final int code;
    private final Object body;

    public ApiResponse(int code, Object body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() { return code; }

    public Object getBody() { return body; }
}
