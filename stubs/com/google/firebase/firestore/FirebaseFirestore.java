// Stand-in for Firebase's Firestore client (not served here): the members this app calls, backed
// by the local server file named by the system property firebase.stub.data. See README.
package com.google.firebase.firestore;

public class FirebaseFirestore {
    // It holds no state: every request reads the server file.
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(path);
    }
}
