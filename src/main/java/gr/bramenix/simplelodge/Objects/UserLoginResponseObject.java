/*
 * Holds the login answer. code stays 0 when the answer lacks it, so comparing it with CODE_OK
 * treats a missing code as not signed in.
 */
package gr.bramenix.simplelodge.Objects;

/**
 * The login API's answer: a code (200 when signed in) and the user.
 */
public class UserLoginResponseObject {

    public static final int CODE_OK = 200;

    private int code;
    private UserObject user;

    public int getCode() {
        return code;
    }

    public UserObject getUser() {
        return user;
    }
}
