// Stand-in for a Realtime Database query: a path of the in-memory tree, optionally ordered by a
// child's value and cut to the last n children.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase db;
    final String path;       // normalized, "" for the root
    final String orderBy;    // child path to order by, or null to order by key
    final int limit;         // keep only the last `limit` children, 0 for all

    Query(FirebaseDatabase db, String path, String orderBy, int limit) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.limit = limit;
    }

    public Query orderByChild(String child) {
        return new Query(db, path, Values.normalize(child), limit);
    }

    public Query limitToLast(int n) {
        if (n <= 0) {
            throw new IllegalArgumentException("limitToLast needs a positive number");
        }
        return new Query(db, path, orderBy, n);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.addListener(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.addListener(this, listener, true);
    }

    /** Stops every registration of this listener at this path; events already queued are dropped. */
    public void removeEventListener(ValueEventListener listener) {
        db.removeListener(this, listener);
    }

    String key() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** The value this query sees now: children in query order, cut by the limit. */
    @SuppressWarnings("unchecked")
    Object view() {
        Object value = db.read(path);
        if (!(value instanceof Map) || (orderBy == null && limit == 0)) {
            return value;
        }
        List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) value).entrySet());
        if (orderBy != null) {
            entries.sort(Values.byChild(orderBy));
        }
        int from = limit == 0 ? 0 : Math.max(0, entries.size() - limit);
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : entries.subList(from, entries.size())) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }
}
