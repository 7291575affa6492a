/*
 * Holds the one text the push API's answer carries, or null when it has none.
 */
package gr.bramenix.simplelodge.Objects;

/**
 * pushAPI.php's answer.
 */
public class PushObj {

    private String message;

    public String getMessage() {
        return message;
    }
}
