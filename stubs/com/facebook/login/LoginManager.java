/* Stand-in for the Facebook SDK's LoginManager (not served here): there is no account to log in to. */
package com.facebook.login;

import android.app.Activity;

import java.util.Collection;

/**
 * The one login manager. Asking for permissions asks nothing, since no account is reachable.
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
    }
}
