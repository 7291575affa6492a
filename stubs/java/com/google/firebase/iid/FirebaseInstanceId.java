// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId, written for this project,
// with only the members the project calls. The token is made on this machine (random, base64url),
// stays the same for the whole process and is kept in SharedPreferences once a Context is known.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    static final String PREFS_NAME = "firebase_iid_standin";
    private static final String KEY_TOKEN = "token";

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static String token;
    private static Context appContext;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Always gives a token, made on the spot if none exists; Firebase's getToken() returns null
     * while its token is not yet available.
     */
    public String getToken() {
        synchronized (FirebaseInstanceId.class) {
            if (token == null) {
                token = newToken();
                store();
            }
            return token;
        }
    }

    /** Loads the kept token (or keeps the one already made in this process, or a new one). */
    static void init(Context context) {
        if (context == null) {
            return;
        }
        synchronized (FirebaseInstanceId.class) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            if (token == null) {
                token = prefs().getString(KEY_TOKEN, null);
            }
            if (token == null) {
                token = newToken();
            }
            store();
        }
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void store() {
        if (appContext != null && !token.equals(prefs().getString(KEY_TOKEN, null))) {
            prefs().edit().putString(KEY_TOKEN, token).commit();
        }
    }

    private static String newToken() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
