/*
 * Stores a login flag and a username in a private preferences file named "session".
 * createLoginSession writes both, userLoginSession reads the flag with false as its default,
 * getUsername returns null when no name is stored, and logoutUserSession clears the whole file.
 */
package com.obletro.user.magazineapp.Utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in session, kept in SharedPreferences: whether one is open and whose it is.
 */
public class SessionManager {
    private static final String PREF_NAME = "session";
    private static final String IS_LOGIN = "is_login";
    private static final String KEY_USERNAME = "username";

    private SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createLoginSession(String username) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a read right after sees the new values.
        pref.edit().putBoolean(IS_LOGIN, true).putString(KEY_USERNAME, username).apply();
    }

    public boolean userLoginSession() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    public String getUsername() {
        return pref.getString(KEY_USERNAME, null);
    }

    public void logoutUserSession() {
        pref.edit().clear().apply();
    }
}
