/* Plain stand-in for Firebase Instance ID, which needs Google Play services and Google's servers. */
package com.google.firebase.iid;

import java.util.UUID;

/** Hands out one registration token for this install, the same on every call. */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
