// Stand-in for the UXCam SDK's UXCam class: keeps the user identity and properties it is told, in memory.
package com.uxcam;

import java.util.HashMap;
import java.util.Map;

public class UXCam {

    private static String userIdentity;
    private static final Map<String, Object> userProperties = new HashMap<>();

    public static synchronized void setUserIdentity(String identity) {
        userIdentity = identity;
    }

    public static synchronized void setUserProperty(String key, int value) {
        userProperties.put(key, value);
    }

    public static synchronized void setUserProperty(String key, String value) {
        userProperties.put(key, value);
    }

    public static synchronized String getUserIdentity() {
        return userIdentity;
    }

    public static synchronized Map<String, Object> getUserProperties() {
        return new HashMap<>(userProperties);
    }
}
