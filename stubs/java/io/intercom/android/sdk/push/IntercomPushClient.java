// Stand-in for the Intercom SDK's IntercomPushClient: keeps the last push token sent, in memory.
package io.intercom.android.sdk.push;

import android.app.Application;

public class IntercomPushClient {

    private static String sentToken;

    public void sendTokenToIntercom(Application application, String token) {
        synchronized (IntercomPushClient.class) {
            sentToken = token;
        }
    }

    public static synchronized String getSentToken() {
        return sentToken;
    }
}
