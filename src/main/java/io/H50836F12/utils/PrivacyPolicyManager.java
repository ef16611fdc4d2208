/*
 * Process-wide wrapper over one private SharedPreferences file holding two boolean flags,
 * acceptance and visitor mode, each false when unset. A choice counts as made when either flag is
 * true.
 */
package io.H50836F12.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrivacyPolicyManager {
    private static final String PREF_NAME = "privacy_policy_pref";
    private static final String KEY_PRIVACY_ACCEPTED = "privacy_accepted";
    private static final String KEY_VISITOR_MODE = "visitor_mode";
    
    private static PrivacyPolicyManager instance;
    private SharedPreferences preferences;
    
    private PrivacyPolicyManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
    
    public static PrivacyPolicyManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PrivacyPolicyManager.class) {
                if (instance == null) {
                    // Uses only the application context, since the singleton outlives the activity
                    // that first asks for it.
                    instance = new PrivacyPolicyManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
    
    public boolean isPrivacyPolicyAccepted() {
        return preferences.getBoolean(KEY_PRIVACY_ACCEPTED, false);
    }
    
    public void setPrivacyPolicyAccepted(boolean accepted) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new flag.
        preferences.edit().putBoolean(KEY_PRIVACY_ACCEPTED, accepted).apply();
    }
    
    public boolean isVisitorMode() {
        return preferences.getBoolean(KEY_VISITOR_MODE, false);
    }
    
    public void setVisitorMode(boolean visitorMode) {
        preferences.edit().putBoolean(KEY_VISITOR_MODE, visitorMode).apply();
    }
    
    public boolean hasUserMadeChoice() {
        return isPrivacyPolicyAccepted() || isVisitorMode();
    }
}
