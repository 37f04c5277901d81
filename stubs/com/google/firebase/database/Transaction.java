// Stand-in for Realtime Database transactions, run by the in-memory tree on the main thread.
package com.google.firebase.database;

public class Transaction {

    private Transaction() {
    }

    public static Result success(MutableData data) {
        return new Result(data.value);
    }

    public interface Handler {
        /** Returning null leaves the data as it was. */
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final Object value;

        private Result(Object value) {
            this.value = value;
        }
    }
}
