// Stand-in for the Zia chat SDK: thrown when a chat or call is asked for while a voice call runs.
package ziaexceptions;

public class CallInProgressException extends Exception {
    public CallInProgressException() {
        super("A Zia call is in progress");
    }
}
