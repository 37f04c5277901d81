// Replacement for the Cloud Firestore server: collections of documents kept in memory for the
// process. The "questions" collection starts filled from questions.tsv on the class path.
// Changes apply at once; the Tasks that report them complete later, on the main thread.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Holds each collection as document ids, kept sorted, mapped to their field maps, seeded on first
 * getInstance with the rows of questions.tsv. add, snapshot and update read or change that map at
 * once under the instance lock, and later wraps each outcome in a Task run on the main thread.
 */
public class FirebaseFirestore {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static FirebaseFirestore instance;

    // collection name -> document id (sorted) -> fields
    private final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();
    private final Random random = new Random();

    private FirebaseFirestore() {
        loadQuestions();
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    synchronized String add(String collection, Map<String, Object> data) {
        Map<String, Object> fields = new HashMap<>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            fields.put(entry.getKey(), stored(entry.getValue()));
        }
        String id = newId();
        documents(collection).put(id, fields);
        return id;
    }

    synchronized QuerySnapshot snapshot(String collection) {
        List<QueryDocumentSnapshot> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> doc : documents(collection).entrySet()) {
            list.add(new QueryDocumentSnapshot(doc.getKey(), new HashMap<>(doc.getValue())));
        }
        return new QuerySnapshot(list);
    }

    /** Sets one field of an existing document; returns the failure, or null. */
    synchronized Exception update(String collection, String id, String field, Object value) {
        Map<String, Object> fields = documents(collection).get(id);
        if (fields == null) {
            // A missing document fails the task with an IllegalStateException here, where the real
            // client fails it with a FirebaseFirestoreException of code NOT_FOUND.
            return new IllegalStateException("NOT_FOUND: no document to update: " + collection + "/" + id);
        }
        if (value instanceof FieldValue) {
            Object old = fields.get(field);
            long delta = ((FieldValue) value).delta;
            if (old instanceof Double) {
                value = (Double) old + delta;
            } else if (old instanceof Long) {
                value = (Long) old + delta;
            } else {
                value = delta;
            }
        }
        fields.put(field, stored(value));
        return null;
    }

    private Map<String, Map<String, Object>> documents(String collection) {
        return collections.computeIfAbsent(collection, name -> new TreeMap<>());
    }

    private static Object stored(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        return value;
    }

    private String newId() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
        }
        return id.toString();
    }

    /** A task that completes later, on the main thread, with the result or the failure. */
    static <T> Task<T> later(T result, Exception failure) {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            if (failure != null) {
                throw failure;
            }
            return result;
        });
    }

    // Columns: quest, answer1..4, topic as text; solution and numOfAnswer1..4 as Long; ready as Boolean.
    private void loadQuestions() {
        Map<String, Map<String, Object>> questions = documents("questions");
        try (InputStream in = FirebaseFirestore.class.getResourceAsStream("/questions.tsv")) {
            if (in == null) {
                throw new IllegalStateException("questions.tsv is not on the class path");
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String[] columns = reader.readLine().split("\t");
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                String[] cells = line.split("\t", -1);
                Map<String, Object> fields = new HashMap<>();
                for (int i = 0; i < columns.length; i++) {
                    String name = columns[i].trim();
                    String cell = i < cells.length ? cells[i].trim() : "";
                    if (name.equals("ready")) {
                        fields.put(name, Boolean.valueOf(cell));
                    } else if (name.equals("solution") || name.startsWith("numOfAnswer")) {
                        fields.put(name, Long.valueOf(cell));
                    } else {
                        fields.put(name, cell);
                    }
                }
                questions.put(newId(), fields);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
