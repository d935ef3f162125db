package core.common.events;

/**
 * Immutable holder for one error text, passed around as a single event object.
 */
public class ErrorMessage {

    private final String message;

    public ErrorMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
