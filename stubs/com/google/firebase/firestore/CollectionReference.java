// Stand-in for Firebase's Firestore collection reference (not served here): the members this
// app calls, backed by the local server file named by the system property firebase.stub.data.
// See README.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseStubServer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import org.json.JSONObject;

public class CollectionReference {
    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    public DocumentReference document(String id) {
        return new DocumentReference(path, id);
    }

    /** All documents of the collection, ordered by id. */
    public Task<QuerySnapshot> get() {
        return Tasks.call(() -> {
            JSONObject collection = FirebaseStubServer.read("firestore").optJSONObject(path);
            List<String> ids = new ArrayList<>();
            if (collection != null) {
                for (Iterator<String> keys = collection.keys(); keys.hasNext(); ) {
                    ids.add(keys.next());
                }
            }
            Collections.sort(ids);
            List<DocumentSnapshot> documents = new ArrayList<>();
            for (String id : ids) {
                documents.add(new DocumentSnapshot(id, collection.getJSONObject(id)));
            }
            return new QuerySnapshot(documents);
        });
    }
}
