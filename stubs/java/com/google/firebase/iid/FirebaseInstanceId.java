// Stand-in for Firebase's FirebaseInstanceId: makes this instance's token in memory on first use
// and forgets it when the instance id is deleted.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (token == null) token = UUID.randomUUID().toString();
        final String current = token;
        return new Task<>(true, () -> current);
    }

    /**
     * Never throws here; Firebase's throws when the request fails.
     */
    public synchronized void deleteInstanceId() throws IOException {
        token = null;
    }
}
