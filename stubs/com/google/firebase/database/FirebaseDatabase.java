// Replacement for the Firebase Realtime Database: an in-memory tree shared by the whole process.
// Writes apply at once; value events and transaction callbacks reach the app later, posted to the
// main thread, each event carrying the data as it stood right after the write that caused it.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private Object root; // a Map<String, Object>, a single value, or null when empty
    private final List<Registration> registrations = new ArrayList<>();
    private final Random random = new Random();
    private long lastPushTime;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Values.normalize(path));
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** A key-sorted copy of the value at the path, or null. */
    synchronized Object read(String path) {
        Object node = root;
        for (String part : Values.split(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        }
        return Values.copy(node);
    }

    /** Stores a value already in tree form (null deletes), then queues the events it causes. */
    synchronized void write(String path, Object value) {
        root = put(root, Values.split(path), 0, Values.copy(value));
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.single) {
                continue;
            }
            Object view = registration.query.view();
            if (!Objects.equals(view, registration.last)) {
                registration.last = view;
                deliver(registration, view);
            }
        }
    }

    // Returns what node becomes once value is written at parts[i..]; empty maps vanish.
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> parts, int i, Object value) {
        if (i == parts.size()) {
            return value;
        }
        if (!(node instanceof Map)) {
            if (value == null) {
                return node; // nothing to delete below a leaf or a missing node
            }
            node = new HashMap<String, Object>();
        }
        Map<String, Object> map = (Map<String, Object>) node;
        Object child = put(map.get(parts.get(i)), parts, i + 1, value);
        if (child == null) {
            map.remove(parts.get(i));
        } else {
            map.put(parts.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }

    /** A new key that starts with "-" and sorts after every key pushed before it. */
    synchronized String pushKey() {
        lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        StringBuilder key = new StringBuilder("-").append(String.format("%012x", lastPushTime));
        for (int i = 0; i < 7; i++) {
            key.append((char) ('a' + random.nextInt(26)));
        }
        return key.toString();
    }

    synchronized void addListener(Query query, ValueEventListener listener, boolean single) {
        Registration registration = new Registration(query, listener, single);
        registration.last = query.view();
        registrations.add(registration);
        deliver(registration, registration.last);
    }

    synchronized void removeListener(Query query, ValueEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.listener == listener && registration.query.path.equals(query.path)) {
                registration.active = false;
                it.remove();
            }
        }
    }

    private synchronized void unregister(Registration registration) {
        registration.active = false;
        registrations.remove(registration);
    }

    void runTransaction(DatabaseReference ref, Transaction.Handler handler) {
        post(() -> {
            Transaction.Result result = handler.doTransaction(new MutableData(read(ref.path)));
            boolean committed = result != null;
            if (committed) {
                write(ref.path, result.value);
            }
            DataSnapshot snapshot = new DataSnapshot(ref.getKey(), read(ref.path));
            post(() -> handler.onComplete(null, committed, snapshot));
        });
    }

    private void deliver(Registration registration, Object view) {
        DataSnapshot snapshot = new DataSnapshot(registration.query.key(), view);
        post(() -> {
            if (!registration.active) {
                return;
            }
            if (registration.single) {
                unregister(registration);
            }
            registration.listener.onDataChange(snapshot);
        });
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean single;
        Object last; // the value last sent (or queued) to the listener
        boolean active = true;

        Registration(Query query, ValueEventListener listener, boolean single) {
            this.query = query;
            this.listener = listener;
            this.single = single;
        }
    }
}
