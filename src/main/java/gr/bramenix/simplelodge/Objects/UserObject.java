/*
 * Keeps the signed-in user in one lazily made instance. loginFromData copies the fields of a user
 * parsed from the login answer into that instance and marks it logged in; logout clears every
 * field. Readers go through getInstance, so every screen sees the same state.
 */
package gr.bramenix.simplelodge.Objects;

import java.io.Serializable;

/**
 * The signed-in user, one per app. The login API fills it through loginFromData.
 */
public class UserObject implements Serializable {

    private static UserObject instance;

    private String first_name, last_name, email, image;
    private boolean loggedIn;

    public static UserObject getInstance() {
        if (instance == null) {
            instance = new UserObject();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void loginFromData(UserObject data) {
        first_name = data.first_name;
        last_name = data.last_name;
        email = data.email;
        image = data.image;
        loggedIn = true;
    }

    public void logout() {
        first_name = null;
        last_name = null;
        email = null;
        image = null;
        loggedIn = false;
    }

    public String fullName() {
        // Missing parts become "", and trim drops the leftover space: only a last name "X" gives
        // "X", and neither name gives "".
        return ((first_name == null ? "" : first_name) + " " + (last_name == null ? "" : last_name)).trim();
    }

    public String getEmail() {
        return email;
    }

    public String getImage() {
        return image == null ? "" : image;
    }
}
