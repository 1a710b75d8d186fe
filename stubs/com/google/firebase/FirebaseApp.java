// Stand-in for Firebase (its push servers can't be had here): there is one app and nothing to set up.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static final FirebaseApp instance = new FirebaseApp();

    public static FirebaseApp initializeApp(Context context) {
        // Never null here, unlike Firebase, which gives null when no default options are found.
        return instance;
    }
}
