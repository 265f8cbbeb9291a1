package message;

/**
 * A message posted to MessageCenter: its kind (for example "doorbell") and its JSON payload.
 */
public class MessageItem {
    public final String tag;
    public final String data;

    public MessageItem(String tag, String data) {
        this.tag = tag;
        this.data = data;
    }
}
