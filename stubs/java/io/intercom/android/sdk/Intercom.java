// Stand-in for the Intercom SDK's Intercom client: remembers in memory that the user logged out.
package io.intercom.android.sdk;

public class Intercom {

    private static Intercom client;

    private boolean loggedOut;

    public static synchronized Intercom client() {
        if (client == null) client = new Intercom();
        return client;
    }

    public synchronized void logout() {
        loggedOut = true;
    }

    public synchronized boolean isLoggedOut() {
        return loggedOut;
    }
}
