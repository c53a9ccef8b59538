package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in (stubs/) for Firebase instance ids, the push-messaging registration that is not rebuilt
 * here: it hands out one token for this installation, made up locally, which the app then
 * registers with the server (mbGCMService.registerDevice). It replaces the library's class of the
 * same name (build/Prepare.java leaves that one out).
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = "device-" + UUID.randomUUID();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken(String senderId, String scope) throws java.io.IOException {
        return token;
    }
}
