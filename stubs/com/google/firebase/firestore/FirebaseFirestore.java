package com.google.firebase.firestore;

/** Stand-in for Cloud Firestore (FirebaseFirestore): one in-memory store for the app process. */
public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    /** Test hook: empties the store and goes online. */
    public static void reset() {
        Store.clear();
        Store.offline = false;
    }

    /** Test hook: while offline, reads fail as a server read with nothing cached does. */
    public static void setOffline(boolean offline) {
        Store.offline = offline;
    }

    /** path with an odd number of segments */
    public CollectionReference collection(String path) {
        return new CollectionReference(Store.check(path, false));
    }

    /** path with an even number of segments */
    public DocumentReference document(String path) {
        return new DocumentReference(Store.check(path, true));
    }
}
