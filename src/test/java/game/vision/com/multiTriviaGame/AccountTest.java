/*
 * Runs the account screens under Robolectric against the fresh Firebase instances AppTest sets up
 * for each test, typing into fields and clicking buttons by their visible text. Launch tests cover
 * nobody signed in, no network and a signed-in user; the form tests walk each screen from empty
 * input through a rejected value to success, checking toasts, preferences, the current Firebase
 * user, the next started activity and whether the screen finishes.
 */
package game.vision.com.multiTriviaGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Launch, sign-in, register and forgot-password. */
public class AccountTest extends AppTest {

    /**
     * Goes through the package's launch intent and first asserts it names LoginActivity, so
     * changing the launcher activity fails every test that uses this.
     */
    private static LoginActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        return start(LoginActivity.class, launcher).get();
    }

    /**
     * Sets the text directly, without key events or focus changes.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void launchWithNobodySignedInShowsTheLoginForm() {
        LoginActivity login = launch();
        assertEquals(View.VISIBLE, login.findViewById(R.id.screen_login).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.screen_start_app).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void launchOfflineOnlyToasts() {
        // An account is created, which signs it in, so the offline case is checked with a user
        // present rather than a signed-out one.
        signUp("dana@mail.com");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network is how the shadowed ConnectivityManager reports being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity login = launch();
        assertEquals("אתה לא מחובר לרשת, תתחבר ונסה שנית", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(View.GONE, login.findViewById(R.id.screen_login).getVisibility());
    }

    @Test
    public void launchSignedInSavesRanksLoadsReadyQuestionsAndOpensTheHub() {
        // Trophies and points are the third and fourth UserData arguments: trophies 900, 10 and
        // the test user's 50 rank that user 2nd, points 60, 700 and 50 rank it 3rd.
        FirebaseDatabase.getInstance().getReference("users/a").setValue(new UserData("a", "A", 900, 60, 10));
        FirebaseDatabase.getInstance().getReference("users/b").setValue(new UserData("b", "B", 10, 700, 10));
        String uid = signUp("dana@mail.com");
        FirebaseDatabase.getInstance().getReference("users").child(uid).setValue(new UserData(uid, "Dana", 50, 50, 10));
        // A question marked not ready goes into the collection before launch; afterwards the stock
        // is expected to hold 20 questions.
        Map<String, Object> draft = new HashMap<>();
        draft.put("quest", "?");
        draft.put("ready", false);
        FirebaseFirestore.getInstance().collection("questions").add(draft);

        LoginActivity login = launch();

        assertEquals("2", prefs().getString(key(R.string.my_trophies_rank), null));
        assertEquals("3", prefs().getString(key(R.string.my_points_rank), null));
        assertEquals(20, new QuestionsStock().getTriviaQuestion().size());
        assertEquals(StartActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void signInChecksTheFieldsAndThePassword() {
        signUp("dana@mail.com");
        // Signing out after sign-up makes the launch show the form instead of going to the hub.
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = launch();

        click(login, "כניסה");
        idle();
        assertEquals("האימייל או הסיסמה ריקים", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_email, "dana@mail.com");
        type(login, R.id.et_password, "wrong");
        click(login, "כניסה");
        idle();
        assertEquals("האימייל או הסיסמה אינם נכונים", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // The password with spaces around it still signs in, so sign-in is expected to trim the
        // password as registration does.
        type(login, R.id.et_password, " " + PASSWORD + " ");
        click(login, "כניסה");
        idle();
        assertEquals(StartActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerCreatesTheAccountAndKeepsTheNickname() {
        LoginActivity login = launch();
        // click picks the first view in tree order whose whole text matches, and this one opens
        // the register screen.
        click(login, "הרשמה");
        RegisterActivity register = next(login, RegisterActivity.class);

        type(register, R.id.et_email, "dana@mail.com");
        click(register, "הרשמה");
        // No idle is needed here: the empty-field check toasts synchronously, before any Firebase
        // call.
        assertEquals("האימייל או הסיסמה ריקים", ShadowToast.getTextOfLatestToast());

        type(register, R.id.et_password, PASSWORD);
        type(register, R.id.et_nickname, "D");
        click(register, "הרשמה");
        idle();
        assertEquals("הכינוי אינו תקין, חייב להיות בין 2 ל-12 תווים", ShadowToast.getTextOfLatestToast());
        // The short nickname stops registration before an account exists.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        type(register, R.id.et_nickname, "Dana");
        click(register, "הרשמה");
        idle();
        assertTrue(register.isFinishing());
        assertEquals("Dana", prefs().getString(key(R.string.my_nickname), null));
        assertTrue(FirebaseAuth.getInstance().getCurrentUser() != null);

        // Registering the same address again fails on the server; the screen stays open and the
        // error text names the address.
        RegisterActivity again = start(RegisterActivity.class, null).get();
        type(again, R.id.et_email, "dana@mail.com");
        type(again, R.id.et_password, PASSWORD);
        type(again, R.id.et_nickname, "Other");
        click(again, "הרשמה");
        idle();
        assertFalse(again.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("dana@mail.com"));
    }

    @Test
    public void forgotPasswordNeedsAKnownAddress() {
        signUp("dana@mail.com");
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = launch();
        click(login, "שכחתי סיסמה");
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        String send = "שלח לי קישור לאיפוס סיסמה";

        // An empty address is rejected at once, with no request and no idle.
        click(forget, send);
        assertEquals("הכנס קודם את המייל שלך", ShadowToast.getTextOfLatestToast());

        // An unknown address fails on the server; the error names it and the screen stays.
        type(forget, R.id.et_email, "nobody@mail.com");
        click(forget, send);
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("nobody@mail.com"));
        assertFalse(forget.isFinishing());

        type(forget, R.id.et_email, "dana@mail.com");
        click(forget, send);
        idle();
        assertEquals("link send to your email for change password", ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());
    }
}
