// Stand-in for a Realtime Database reference: a path into the process-wide in-memory tree.
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, String path) {
        super(db, path, null, 0);
    }

    public DatabaseReference child(String pathString) {
        String tail = Values.normalize(pathString);
        return new DatabaseReference(db, path.isEmpty() ? tail : tail.isEmpty() ? path : path + "/" + tail);
    }

    public DatabaseReference push() {
        return child(db.pushKey());
    }

    public String getKey() {
        return key();
    }

    public DatabaseReference getParent() {
        if (path.isEmpty()) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        return new DatabaseReference(db, slash < 0 ? "" : path.substring(0, slash));
    }

    /** Replaces the value here (null deletes it); listeners hear of it later. */
    public void setValue(Object value) {
        db.write(path, Values.toTree(value));
    }

    /** Later, on the main thread: doTransaction on the current value, commit, then onComplete. */
    public void runTransaction(Transaction.Handler handler) {
        db.runTransaction(this, handler);
    }
}
