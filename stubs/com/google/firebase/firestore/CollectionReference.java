// Stand-in for a Firestore collection reference: a named collection of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Map;

public class CollectionReference {
    private final FirebaseFirestore db;
    private final String name;

    CollectionReference(FirebaseFirestore db, String name) {
        this.db = db;
        this.name = name;
    }

    /** Stores a new document under a random 20-character id; whole numbers are kept as Long. */
    public Task<DocumentReference> add(Map<String, Object> data) {
        String id = db.add(name, data);
        return FirebaseFirestore.later(new DocumentReference(db, name, id), null);
    }

    /** All documents as they are now, in id order. */
    public Task<QuerySnapshot> get() {
        return FirebaseFirestore.later(db.snapshot(name), null);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(db, name, documentPath);
    }
}
