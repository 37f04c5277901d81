// Stand-in for the Realtime Database's transaction data: the value a transaction reads and rewrites.
package com.google.firebase.database;

public class MutableData {
    Object value; // tree form

    MutableData(Object value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> type) {
        return Values.read(value, type);
    }

    public void setValue(Object value) {
        this.value = Values.toTree(value);
    }
}
