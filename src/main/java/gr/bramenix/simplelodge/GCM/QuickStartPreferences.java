/*
 * Holds two shared string constants for registration-related keys, with no behavior.
 */
package gr.bramenix.simplelodge.GCM;

public class QuickStartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
}
