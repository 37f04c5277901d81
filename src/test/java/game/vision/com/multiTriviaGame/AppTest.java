/*
 * Base for the Robolectric tests: before each test it gives every MediaPlayer source fake media
 * info and resets the Firebase singletons and the shared question list, so nothing carries over
 * between tests. Firebase results and posted UI work land only when the main looper runs, so the
 * helpers idle it after each asynchronous step; they also move between screens as the system
 * would, by starting the intent an activity started.
 */
package game.vision.com.multiTriviaGame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

/** Fresh servers and sounds for each test, and the steps the app itself takes to get somewhere. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String PASSWORD = "secret1";

    @Before
    public void freshServers() throws Exception {
        // ShadowMediaPlayer needs media info for each data source; here every source reports
        // 600000 ms of length and no preparation delay, so MediaPlayer.create in the activities
        // succeeds.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        // Nulls each class's static field named instance by reflection, so the next getInstance
        // call builds a new one.
        for (Class<?> server : new Class<?>[]{FirebaseAuth.class, FirebaseDatabase.class, FirebaseFirestore.class}) {
            Field instance = server.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The question list is one static list behind every QuestionsStock, so clearing it through
        // any instance empties it for all.
        new QuestionsStock().getTriviaQuestion().clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper's clock, running whatever comes due; wait(1) covers one one-second
     * post such as a countdown tick.
     */
    static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static String key(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Creates an account, which signs it in. */
    static String signUp(String email) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, PASSWORD);
        idle();
        // Relies on the creation finishing within the idle; otherwise getCurrentUser is null and
        // this throws.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    static void signIn(String email) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, PASSWORD);
        idle();
    }

    static DataSnapshot read(String path) {
        // A one-element array carries the snapshot out of the listener; it stays null if nothing
        // arrives during the idle.
        DataSnapshot[] result = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return result[0];
    }

    static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume and makes it visible; the
        // idle then lets its first posted work and callbacks run.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /** The activity that this one started last, as the system would start it. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent).get();
    }

    /** The signed-in user's launch: LoginActivity loads the questions and opens the hub. */
    static StartActivity enterHub() {
        LoginActivity login = start(LoginActivity.class, null).get();
        StartActivity hub = next(login, StartActivity.class);
        Intent again = shadowOf(hub).getNextStartedActivity(); // a first visit restarts the hub
        return again == null ? hub : start(StartActivity.class, again).get();
    }

    static void click(Activity activity, String text) {
        // find returns null when no view has the text, so performClick then throws and the test
        // fails.
        find(activity.getWindow().getDecorView(), text).performClick();
    }

    static View find(View view, String text) {
        // Matches the whole text exactly, searching depth first in child order, so when two views
        // share a text the first one wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
