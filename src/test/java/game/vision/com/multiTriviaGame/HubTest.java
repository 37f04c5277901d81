/*
 * Checks StartActivity and the screens reached from it for a newly signed-up user with a nickname
 * already in preferences. Tests move between the five ViewPager pages by clicking the tab buttons
 * each page carries, act through fields, switches and buttons, idle the looper for Firebase
 * answers, and then read the database, Firestore, preferences or the next started intent. The
 * leaderboard test seeds twelve users with distinct trophies and points so both the order and the
 * cut at ten are visible.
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.android.gms.tasks.Task;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** StartActivity's pages, the leaderboards and the single-game lobby. */
public class HubTest extends AppTest {
    /**
     * Firebase uid of the test user, set by hub() and used to read its database entry.
     */
    private String uid;

    /**
     * The nickname must be in preferences before entering, since the first visit writes it to the
     * user's database entry.
     */
    private StartActivity hub() {
        uid = signUp("dana@mail.com");
        prefs().edit().putString(key(R.string.my_nickname), "Dana").apply();
        return enterHub();
    }

    /** Moves to a page with the current page's tab button and returns the page's view. */
    private static View page(StartActivity hub, int tab, int index) {
        ViewPager pager = hub.findViewById(R.id.container);
        // The adapter hands back the fragment instances it was given, so getView here is the live
        // page view.
        View current = ((SectionStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        current.findViewById(tab).performClick();
        idle();
        assertEquals(index, pager.getCurrentItem());
        return ((SectionStatePagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    @Test
    public void firstVisitCreatesTheUserAndTheTabsMoveBetweenPages() {
        StartActivity hub = hub();
        // A first visit creates the entry with the name, zero trophies and points, and 10
        // diamonds, and stores the uid and diamonds in preferences.
        DataSnapshot user = read("users/" + uid);
        assertEquals("Dana", user.child("name").getValue(String.class));
        assertEquals(Long.valueOf(0), user.child("trophies").getValue(Long.class));
        assertEquals(Long.valueOf(0), user.child("points").getValue(Long.class));
        assertEquals(Long.valueOf(10), user.child("diamonds").getValue(Long.class));
        assertEquals(uid, prefs().getString(key(R.string.my_id), null));
        assertEquals(10, prefs().getInt(key(R.string.my_diamonds), 0));

        ViewPager pager = hub.findViewById(R.id.container);
        // The hub opens on page 2, the play page.
        assertEquals(2, pager.getCurrentItem());
        // On the store page the store tab button is disabled, marking the page being shown.
        assertFalse(page(hub, R.id.button_store_fragment, 0).findViewById(R.id.button_store_fragment).isEnabled());
        page(hub, R.id.button_leaderBoards_fragment, 1);
        page(hub, R.id.button_add_quest_fragment, 3);
        page(hub, R.id.button_settings_fragment, 4);
        View play = page(hub, R.id.button_play_fragment, 2);
        assertEquals("Dana", ((TextView) play.findViewById(R.id.user_name_text)).getText().toString());

        // a later visit writes the preferences' values back
        prefs().edit().putInt(key(R.string.my_diamonds), 7).apply();
        // start idles, so the write has landed before the read.
        start(StartActivity.class, null);
        assertEquals(Long.valueOf(7), read("users/" + uid + "/diamonds").getValue(Long.class));

        hub.onBackPressed();
        // Back asks for confirmation through a dialog instead of closing at once.
        assertEquals("אתה בטוח רוצה לצאת?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void settingsStoreSwitchesAndNicknameAndDisconnect() {
        StartActivity hub = hub();
        View settings = page(hub, R.id.button_settings_fragment, 4);
        ((Switch) settings.findViewById(R.id.s_sounds)).setChecked(false);
        ((Switch) settings.findViewById(R.id.s_music)).setChecked(false);
        // setChecked fires the switch listeners, which have already saved both settings when these
        // reads run.
        assertFalse(prefs().getBoolean(key(R.string.my_sounds), true));
        assertFalse(prefs().getBoolean(key(R.string.my_music), true));

        EditText nickname = settings.findViewById(R.id.et_nickname);
        // A one-character nickname is refused and the stored one is kept.
        nickname.setText("D");
        settings.findViewById(R.id.b_update).performClick();
        assertEquals("הכינוי אינו תקין, חייב להיות בין 2 ל-12 תווים", ShadowToast.getTextOfLatestToast());
        assertEquals("Dana", prefs().getString(key(R.string.my_nickname), null));

        // Leading and trailing spaces are trimmed, leaving a 9-character nickname, which is saved
        // to both preferences and the database.
        nickname.setText(" Dana Levi ");
        settings.findViewById(R.id.b_update).performClick();
        assertEquals("Dana Levi", prefs().getString(key(R.string.my_nickname), null));
        assertEquals("Dana Levi", read("users/" + uid + "/name").getValue(String.class));

        // Disconnect signs the user out and starts the login screen.
        settings.findViewById(R.id.disconnect_button).performClick();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storeGivesADiamondForAnAdAndTenForRatingOnce() {
        StartActivity hub = hub();
        View store = page(hub, R.id.button_store_fragment, 0);
        // One diamond per ad: 10 becomes 11 after idling.
        store.findViewById(R.id.b_receive_diamond).performClick();
        idle();
        assertEquals(11, prefs().getInt(key(R.string.my_diamonds), 0));

        // Rating opens a view intent whose address contains the package name and adds 10 diamonds
        // at once: 11 becomes 21.
        store.findViewById(R.id.b_receive_10diamonds).performClick();
        Intent rate = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getData().toString().contains("game.vision.com.multiTriviaGame"));
        assertEquals(21, prefs().getInt(key(R.string.my_diamonds), 0));

        // A second rating tap only toasts: no diamonds, no intent.
        store.findViewById(R.id.b_receive_10diamonds).performClick();
        assertEquals("כבר קיבלת 10 יהלומים! תודה שדירגת אותנו (:", ShadowToast.getTextOfLatestToast());
        assertEquals(21, prefs().getInt(key(R.string.my_diamonds), 0));
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void addQuestionStoresAFilledQuestionForReview() {
        StartActivity hub = hub();
        View add = page(hub, R.id.button_add_quest_fragment, 3);
        // Each field gets a distinct text built from its id, so answer1 can be recognized in the
        // stored document.
        int[] fields = {R.id.e_quest, R.id.e_answer1, R.id.e_answer2, R.id.e_answer3, R.id.e_answer4};
        for (int field : fields)
            ((EditText) add.findViewById(field)).setText("x" + field);
        // The solution field is still empty, so this first submit is rejected.
        add.findViewById(R.id.b_enterQuest).performClick();
        String rejected = "אחד או יותר מהשדות ריקים או מספר התשובה לא חוקי, נסה שנית";
        assertEquals(rejected, ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.e_solution)).setText("7");
        // Solution 7 is refused, and so is the next value, which does not fit in an int; both get
        // the same toast.
        add.findViewById(R.id.b_enterQuest).performClick();
        assertEquals(rejected, ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.e_solution)).setText("99999999999");
        add.findViewById(R.id.b_enterQuest).performClick();
        assertEquals(rejected, ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.e_quest)).setText("מהי בירת צרפת?");
        ((EditText) add.findViewById(R.id.e_solution)).setText("2");
        ((Spinner) add.findViewById(R.id.spinner)).setSelection(2);
        // The idle lets the spinner's selection listener run before submitting; item 2 becomes the
        // stored topic checked below.
        idle();
        add.findViewById(R.id.b_enterQuest).performClick();
        idle();
        assertEquals("תודה לך! השאלה בבדיקה...", ShadowToast.getTextOfLatestToast());
        // A successful submit clears the question field.
        assertEquals("", ((EditText) add.findViewById(R.id.e_quest)).getText().toString());

        // Reads the whole collection and counts documents with this question text, so a duplicate
        // write would fail the count of 1.
        Task<QuerySnapshot> questions = FirebaseFirestore.getInstance().collection("questions").get();
        idle();
        int stored = 0;
        for (QueryDocumentSnapshot doc : questions.getResult())
            if (doc.get("quest").equals("מהי בירת צרפת?")) {
                stored++;
                // The solution is stored as a number, read back as Long 2, and the answer-4
                // counter starts at 0.
                assertEquals(2L, doc.get("solution"));
                assertEquals("מדע", doc.get("topic"));
                assertEquals(false, doc.get("ready"));
                assertEquals(0L, doc.get("numOfAnswer4"));
                assertEquals("x" + R.id.e_answer1, doc.get("answer1"));
            }
        assertEquals(1, stored);

        // the hub closes before the next write completes: the write's answer finds no page
        ActivityController<StartActivity> closed = start(StartActivity.class, null);
        View again = page(closed.get(), R.id.button_add_quest_fragment, 3);
        for (int field : fields)
            ((EditText) again.findViewById(field)).setText("y" + field);
        ((EditText) again.findViewById(R.id.e_solution)).setText("1");
        again.findViewById(R.id.b_enterQuest).performClick();
        // The activity is destroyed before idling, so the write's completion runs only afterwards;
        // the test asks only that nothing throws.
        closed.pause().stop().destroy();
        idle();

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, a submit on the first hub's page is refused with the no-network toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        add.findViewById(R.id.b_enterQuest).performClick();
        assertEquals("אתה לא מחובר לרשת, תתחבר ונסה שנית", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leaderboardsListTheTopTenHighestFirst() {
        // User i has trophies i*10 and points 1000-i: trophies run 10 to 120, points 999 down to
        // 988, and the test user's zeros fall outside the top ten.
        for (int i = 1; i <= 12; i++)
            FirebaseDatabase.getInstance().getReference("users/u" + i)
                    .setValue(new UserData("u" + i, "player" + i, i * 10, 1000 - i, 10));
        StartActivity hub = hub();
        View boards = page(hub, R.id.button_leaderBoards_fragment, 1);

        boards.findViewById(R.id.b_leaderBoardTrophies).performClick();
        ListView trophies = next(hub, LeaderBoardTrophies.class).findViewById(R.id.list_users_trophies);
        assertEquals(10, trophies.getAdapter().getCount());
        // A null convertView makes the adapter inflate a new row.
        View first = trophies.getAdapter().getView(0, null, trophies);
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_place)).getText().toString());
        assertEquals("player12", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("120", ((TextView) first.findViewById(R.id.tv_score)).getText().toString());
        // The tenth by trophies is player3, with 30; players 1 and 2 and the test user are cut.
        assertEquals("player3", ((UserData) trophies.getAdapter().getItem(9)).getName());

        boards.findViewById(R.id.b_leaderBoardPoints).performClick();
        ListView points = next(hub, LeaderBoardPoints.class).findViewById(R.id.list_users_points);
        assertEquals(10, points.getAdapter().getCount());
        View top = points.getAdapter().getView(0, null, points);
        assertEquals("player1", ((TextView) top.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("999", ((TextView) top.findViewById(R.id.tv_score)).getText().toString());
        // By points the order reverses: player1 leads with 999 and player10 is tenth with 990.
        assertEquals("player10", ((UserData) points.getAdapter().getItem(9)).getName());
    }

    @Test
    public void singleGameLobbyShowsThePlayersStats() {
        StartActivity hub = hub();
        // Set after entering the hub; the lobby reads them when it starts.
        prefs().edit().putLong(key(R.string.my_points), 340).putString(key(R.string.my_points_rank), "4").apply();
        click(hub, "משחק יחיד");
        SingleGameActivity lobby = next(hub, SingleGameActivity.class);
        assertEquals("340", text(lobby, R.id.tv_points));
        assertEquals("10", text(lobby, R.id.tv_diamonds));
        assertEquals("4", text(lobby, R.id.tv_rating_place));
        // 340 points show as level 1, and with no games played the success rate shows a dash.
        assertEquals("1", text(lobby, R.id.tv_level));
        assertEquals("-", text(lobby, R.id.tv_percentSuccess));

        prefs().edit().putInt(key(R.string.my_single_games), 3).putInt(key(R.string.my_single_game_wins), 2).apply();
        lobby = start(SingleGameActivity.class, null).get();
        // 2 wins of 3 games is 66.7%, shown as 66%, so the rate is truncated, not rounded.
        assertEquals("66%", text(lobby, R.id.tv_percentSuccess));
    }
}
