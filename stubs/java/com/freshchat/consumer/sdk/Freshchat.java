// Stand-in for the Freshchat SDK's Freshchat class: keeps the push token and whether the user was reset, in memory.
package com.freshchat.consumer.sdk;

import android.content.Context;

public class Freshchat {

    private static Freshchat instance;

    private String pushRegistrationToken;
    private boolean userReset;

    public static synchronized Freshchat getInstance(Context context) {
        if (instance == null) instance = new Freshchat();
        return instance;
    }

    public synchronized void setPushRegistrationToken(String token) {
        pushRegistrationToken = token;
    }

    public static void resetUser(Context context) {
        Freshchat freshchat = getInstance(context);
        synchronized (freshchat) {
            // Only flags it; Freshchat clears the stored user data.
            freshchat.userReset = true;
        }
    }

    public synchronized String getPushRegistrationToken() {
        return pushRegistrationToken;
    }

    public synchronized boolean isUserReset() {
        return userReset;
    }
}
