// Stand-in for Firestore's special field values: only an increment of a number.
package com.google.firebase.firestore;

public final class FieldValue {
    final long delta;

    private FieldValue(long delta) {
        this.delta = delta;
    }

    public static FieldValue increment(long l) {
        return new FieldValue(l);
    }
}
