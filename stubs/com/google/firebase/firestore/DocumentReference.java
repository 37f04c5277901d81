// Stand-in for a Firestore document reference: one document of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore db, String collection, String id) {
        this.db = db;
        this.collection = collection;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** Sets one field (FieldValue.increment adds to it); fails if the document doesn't exist. */
    public Task<Void> update(String field, Object value) {
        return FirebaseFirestore.later(null, db.update(collection, id, field, value));
    }
}
