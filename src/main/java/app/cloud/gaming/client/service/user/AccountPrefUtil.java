/*
 * Lazily creates one instance over the "cg_account" preferences file and reads and writes the user
 * id and token there. Being signed in means only that a token is stored. signed() copies the token
 * into a request's headers, so requests built through it carry the account set by the latest save.
 */
package app.cloud.gaming.client.service.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.android.cloudgame.application.CGApp;
import com.netease.android.cloudgame.network.SimpleHttp;

/**
 * The signed-in account (user id and token), kept in SharedPreferences ("cg_account").
 */
public final class AccountPrefUtil {
    private static AccountPrefUtil instance;
    private final SharedPreferences prefs;

    private AccountPrefUtil(Context context) {
        prefs = context.getSharedPreferences("cg_account", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create one instance; CGApp's context must be
     * ready by then.
     */
    public static synchronized AccountPrefUtil getInstance() {
        if (instance == null) {
            instance = new AccountPrefUtil(CGApp.getContext());
        }
        return instance;
    }

    public boolean isLoggedIn() {
        // Only the token counts; a save with a null token leaves the account signed out.
        return getToken() != null;
    }

    public String getUserId() {
        return prefs.getString("user_id", null);
    }

    public String getToken() {
        return prefs.getString("token", null);
    }

    public void save(String userId, String token) {
        // apply writes to disk in the background, but reads through the same SharedPreferences see
        // the new values at once.
        prefs.edit().putString("user_id", userId).putString("token", token).apply();
    }

    public void clear() {
        // Removes every key of the file, user id and token alike.
        prefs.edit().clear().apply();
    }

    /** Adds the account's token to a request, when signed in. */
    public <T> SimpleHttp.Request<T> signed(SimpleHttp.Request<T> request) {
        String token = getToken();
        if (token != null) {
            // With no token the request goes out unchanged.
            request.headers.put("token", token);
        }
        return request;
    }
}
