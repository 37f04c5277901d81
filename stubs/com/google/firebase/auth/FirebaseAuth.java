// Stand-in for Firebase Auth: email/password accounts kept in memory for the process. At start no
// account exists and nobody is signed in. The signed-in user changes at once; the Tasks that
// report the outcome complete later, on the main thread.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class FirebaseAuth {
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static FirebaseAuth instance;

    private final Map<String, String> passwords = new HashMap<>();   // by lower-case email
    private final Map<String, FirebaseUser> users = new HashMap<>(); // by lower-case email
    private final Random random = new Random();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String key = key(email);
        if (!users.containsKey(key)) {
            // Failures come as plain IllegalArgumentException in this stub, where Firebase Auth
            // fails with its own FirebaseAuthException subclasses such as
            // FirebaseAuthInvalidUserException.
            return later(null, new IllegalArgumentException("No account uses the email address " + email + "."));
        }
        if (!passwords.get(key).equals(password)) {
            return later(null, new IllegalArgumentException("The password is wrong for " + email + "."));
        }
        currentUser = users.get(key);
        return later(new AuthResult(currentUser), null);
    }

    /** Opens an account and signs it in. */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String key = key(email);
        // Only emptiness is checked here; Firebase Auth also rejects a malformed address and a
        // password shorter than six characters, which this stub accepts.
        if (key.isEmpty() || password == null || password.isEmpty()) {
            return later(null, new IllegalArgumentException("An email address and a password are needed."));
        }
        if (users.containsKey(key)) {
            return later(null, new IllegalArgumentException("The email address " + email + " is already taken by another account."));
        }
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 28; i++) {
            uid.append(UID_CHARS.charAt(random.nextInt(UID_CHARS.length())));
        }
        currentUser = new FirebaseUser(uid.toString());
        users.put(key, currentUser);
        passwords.put(key, password);
        return later(new AuthResult(currentUser), null);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** Sends nothing; only checks that the address has an account. */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (!users.containsKey(key(email))) {
            return later(null, new IllegalArgumentException("No account uses the email address " + email + "."));
        }
        return later(null, null);
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    private static <T> Task<T> later(T result, Exception failure) {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            if (failure != null) {
                throw failure;
            }
            return result;
        });
    }
}
