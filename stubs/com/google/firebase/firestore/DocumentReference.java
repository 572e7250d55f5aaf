// Stand-in for Firebase's Firestore document reference (not served here): the members this app
// calls, backed by the local server file named by the system property firebase.stub.data.
// See README.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseStubServer;
import org.json.JSONObject;

public class DocumentReference {
    private final String collectionPath;
    private final String id;

    DocumentReference(String collectionPath, String id) {
        this.collectionPath = collectionPath;
        this.id = id;
    }

    /** The document, as a snapshot that doesn't exist when the file has no such document. */
    public Task<DocumentSnapshot> get() {
        return Tasks.call(() -> {
            JSONObject collection = FirebaseStubServer.read("firestore").optJSONObject(collectionPath);
            JSONObject data = collection == null ? null : collection.optJSONObject(id);
            return new DocumentSnapshot(id, data);
        });
    }
}
