// Stand-in for the CleverTap SDK's CleverTapAPI: keeps the user profile and the push token it is given, in memory.
package com.clevertap.android.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CleverTapAPI {

    private static CleverTapAPI instance;

    private final Map<String, Object> profile = new HashMap<>();
    private String fcmRegistrationId;
    private boolean fcmRegistered;

    /**
     * Never null here; CleverTap gives null without account credentials.
     */
    public static synchronized CleverTapAPI getDefaultInstance(Context context) {
        if (instance == null) instance = new CleverTapAPI();
        return instance;
    }

    /** A login starts a new profile made of the given values. */
    public synchronized void onUserLogin(Map<String, Object> profile) {
        this.profile.clear();
        this.profile.putAll(profile);
    }

    public synchronized void pushFcmRegistrationId(String fcmId, boolean register) {
        fcmRegistrationId = fcmId;
        fcmRegistered = register;
    }

    public synchronized Map<String, Object> getProfile() {
        return new HashMap<>(profile);
    }

    public synchronized String getFcmRegistrationId() {
        return fcmRegistrationId;
    }

    public synchronized boolean isFcmRegistered() {
        return fcmRegistered;
    }
}
