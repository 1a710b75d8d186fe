// Stand-in for Firebase App Indexing (not served): a user action, reported nowhere.
package com.google.firebase.appindexing;

public class Action {
}
