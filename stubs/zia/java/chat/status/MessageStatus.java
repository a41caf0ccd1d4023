// Stand-in for the Zia chat SDK: the delivery state of a message in the chat list.
package chat.status;

public enum MessageStatus {
    SENDING(0),
    SENT(1);

    private final int value;

    MessageStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
