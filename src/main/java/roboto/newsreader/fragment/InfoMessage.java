/*
 * Holds one text fixed at construction; nothing here changes it afterwards.
 */
package roboto.newsreader.fragment;

/**
 * A notice for the user (not an error), shown on the home screen like an ErrorMessage.
 */
public class InfoMessage {
    private final String message;

    public InfoMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
