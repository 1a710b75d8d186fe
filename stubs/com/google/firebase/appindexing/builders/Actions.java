// Stand-in for Firebase App Indexing (not served): builds the view action.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Action;

public class Actions {

    public static Action newView(String name, String url) {
        // Ignores name and url, which the real builder puts into the action.
        return new Action();
    }
}
