// Part of the Firebase stand-ins (not served here): reads the local server file named by the
// system property firebase.stub.data, at each request. See README.
package com.google.firebase;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.json.JSONException;
import org.json.JSONObject;

public final class FirebaseStubServer {
    public static final String PROPERTY = "firebase.stub.data";

    private FirebaseStubServer() {
    }

    /**
     * Returns the object under {@code section} ("firestore" or "remoteConfig") of the server
     * file; an empty object when the property is unset, the file is missing or the section is
     * absent. Throws when the file can't be read or parsed.
     */
    public static JSONObject read(String section) throws IOException, JSONException {
        String path = System.getProperty(PROPERTY);
        if (path == null || !new File(path).exists()) {
            return new JSONObject();
        }
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        JSONObject root = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        return root.has(section) ? root.getJSONObject(section) : new JSONObject();
    }
}
