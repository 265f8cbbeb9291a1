package auth;

/**
 * The server refused the user's session (HTTP 401): the code and message it gave, when it gave
 * one.
 */
public class UnauthorizedEvent {
    private final int code;
    private final String message;

    public UnauthorizedEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
