/* Stand-in for Firebase's FirebaseInstanceId (firebase-iid): there is no Firebase cloud here, so the device
   never gets a push token, as before any registration. */
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** null: no token has been issued. */
    public String getToken() {
        return null;
    }
}
