/*
 * Drives two PlayMultiGameActivity screens in one test process through the database and checks how
 * a match ends: a 5–0 win and its mirror loss, a resignation when one side's screen is destroyed,
 * a catch pressed after the time-out, an opponent's update arriving before the player's round
 * ends, and the draw result screen. meet() must run first in the match tests, since answer() and
 * the assertions read the dana and bob fields it fills. answer() finds the shown question by its
 * text in QuestionsStock and presses a right or wrong button. answersCounted() sums the answer
 * counters stored in Firestore so a test can compare them before and after a match.
 */
package game.vision.com.multiTriviaGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Two players in one process meet through the database and play a match. */
public class MultiGameTest extends AppTest {
    /**
     * Button ids in answer order, so a question's 1-based solution s maps to ANSWERS[s - 1].
     */
    private static final int[] ANSWERS = {R.id.b_answer1, R.id.b_answer2, R.id.b_answer3, R.id.b_answer4};
    private PlayMultiGameActivity dana;
    private ActivityController<PlayMultiGameActivity> bob;
    /**
     * Index of the last wrong button pressed, -1 before any, which answer() skips so a wrong
     * answer differs from the previous one; both players share it.
     */
    private int lastWrong = -1;

    /** Dana opens a game from the play page; Bob, signed in on his own, joins it. */
    private void meet() {
        // Both accounts exist before Dana enters the hub, and Bob signs in only after Dana's
        // screen is open, so each screen starts under its own account.
        signUp("bob@mail.com");
        signUp("dana@mail.com");
        StartActivity hub = enterHub();
        click(hub, "משחק מול יריב");
        dana = next(hub, PlayMultiGameActivity.class);
        signIn("bob@mail.com");
        bob = start(PlayMultiGameActivity.class, null);
    }

    /**
     * Answers the shown question, right or wrong. A wrong answer is never the one pressed last:
     * the opponent hears of an answer only when the player's data changes.
     */
    private void answer(PlayMultiGameActivity player, boolean right) {
        // A player whose game screen is not shown presses nothing.
        if (player.findViewById(R.id.screen_game).getVisibility() != View.VISIBLE)
            return;
        for (TriviaQuestion question : new QuestionsStock().getTriviaQuestion())
            if (question.getQuestion().equals(text(player, R.id.tv_question))) {
                int index = (int) question.getSolution() - 1;
                if (!right)
                    do index = (index + 1) % 4; while (index == lastWrong || index == question.getSolution() - 1);
                // lastWrong moves only when the chosen wrong button is enabled.
                if (player.findViewById(ANSWERS[index]).isEnabled() && !right)
                    lastWrong = index;
                player.findViewById(ANSWERS[index]).performClick();
            }
    }

    private static long answersCounted() {
        Task<QuerySnapshot> questions = FirebaseFirestore.getInstance().collection("questions").get();
        // Lets the pending query complete before getResult() is read.
        idle();
        long sum = 0;
        for (QueryDocumentSnapshot doc : questions.getResult())
            for (int i = 1; i <= 4; i++)
                sum += (Long) doc.get("numOfAnswer" + i);
        return sum;
    }

    @Test
    public void theFirstToFivePointsWinsTheMatch() {
        meet();
        // Taken before the match so the last check sees only this match's answers.
        long counted = answersCounted();
        // Each pass Dana answers right and Bob wrong; the loop stops once both screens are
        // finishing, or after 300 passes.
        for (int second = 0; second < 300 && !(dana.isFinishing() && bob.get().isFinishing()); second++) {
            answer(dana, true);
            answer(bob.get(), false);
            wait(1);
        }
        assertTrue(bob.get().isFinishing());
        Bundle won = next(dana, EndGameActivity.class).getIntent().getExtras();
        assertEquals(1, won.getInt("result"));
        assertEquals(5, won.getInt("my score"));
        assertEquals(0, won.getInt("opponent score"));
        assertEquals(50, won.getInt("trophies"));
        EndGameActivity lostScreen = next(bob.get(), EndGameActivity.class);
        Bundle lost = lostScreen.getIntent().getExtras();
        assertEquals(-1, lost.getInt("result"));
        assertEquals(5, lost.getInt("opponent score"));
        assertEquals(-30, lost.getInt("trophies"));
        assertEquals("חבל ): הפסדת,נסה שוב!", text(lostScreen, R.id.tv_win_lose));
        assertEquals("-30", text(lostScreen, R.id.tv_won_lose_trophies));
        // Five questions, each answered once by both players, add 10 to the stored counters.
        assertEquals(counted + 10, answersCounted());
    }

    @Test
    public void whenTheOpponentLeavesThePlayerWinsByResignation() {
        meet();
        // Waits up to 30 passes for Dana's question screen before she answers.
        for (int second = 0; second < 30 && dana.findViewById(R.id.screen_game).getVisibility() != View.VISIBLE; second++)
            wait(1);
        answer(dana, true);
        // Bob closes the game mid-match: his screen pauses and goes, and he answers no more.
        bob.pause().stop().destroy();
        // Waits up to 60 passes for Dana's screen to close on its own, with no more answers from
        // either side.
        for (int second = 0; second < 60 && !dana.isFinishing(); second++)
            wait(1);
        assertTrue(dana.isFinishing());
        EndGameActivity end = next(dana, EndGameActivity.class);
        assertEquals("היריב פרש מהמשחק,ניצחת!", text(end, R.id.tv_win_lose));
        assertEquals("+50", text(end, R.id.tv_won_lose_trophies));
        wait(30);
        assertNull(shadowOf(bob.get()).getNextStartedActivity()); // a closed screen plays no more
    }

    @Test
    public void aCatchAfterTheTimeRanOutIsNotCounted() {
        meet();
        for (int second = 0; second < 30 && dana.findViewById(R.id.screen_game).getVisibility() != View.VISIBLE; second++)
            wait(1);
        answer(bob.get(), false);
        // Dana stays idle through these waits, so her time-out is sent before the catch below.
        wait(10);
        assertEquals(View.VISIBLE, dana.findViewById(R.id.ib_catch).getVisibility());
        dana.findViewById(R.id.ib_catch).performClick(); // too late: Dana's time-out was sent
        wait(8);
        // Neither screen counts the late catch: Dana's score and Bob's view of it both stay 0.
        assertEquals("0", text(dana, R.id.tv_myScore));
        assertEquals("0", text(bob.get(), R.id.tv_opponentScore));
    }

    @Test
    public void anAnswerThatArrivesBeforeThePlayersRoundEndsIsKept() {
        signUp("dana@mail.com");
        StartActivity hub = enterHub();
        click(hub, "משחק מול יריב");
        dana = next(hub, PlayMultiGameActivity.class);
        // the test joins Dana's game as an opponent whose round ends first
        String game = read("games/join-game").getValue(String.class);
        DatabaseReference opponent = FirebaseDatabase.getInstance().getReference("games/start-game/" + game);
        opponent.setValue(game);
        idle();
        // First update of the opponent's data; its fourth value, 0, is replaced eight waits later
        // by 10, which Dana's screen then shows as the opponent's time.
        opponent.child("joined").setValue(new UserDataInGame("Bob", 0, 0, 0, -3, -1));
        wait(8);
        opponent.child("joined").setValue(new UserDataInGame("Bob", 0, 0, 10, -1, -1));
        wait(17);
        // Dana's match still runs after the opponent's early answer.
        assertFalse(dana.isFinishing());
        assertEquals("10", text(dana, R.id.tv_opponentTime));
    }

    @Test
    public void aDrawCostsTheStrongerPlayerAndPaysTheWeakerOne() {
        // Base extras of a 3–3 draw, copied by new Intent(draw) for each of the two screens.
        Intent draw = new Intent().putExtra("sign", 2).putExtra("result", 0)
                .putExtra("my score", 3).putExtra("opponent score", 3);
        ActivityController<EndGameActivity> screen = start(EndGameActivity.class,
                new Intent(draw).putExtra("isStronger", 1).putExtra("trophies", -5));
        // The draw text and trophies shown below must hold after the screen is resumed again.
        screen.pause().stop().restart().resume(); // back from the background
        EndGameActivity stronger = screen.get();
        assertEquals("המשחק הסתיים בתיקו", text(stronger, R.id.tv_win_lose));
        assertEquals("-5", text(stronger, R.id.tv_won_lose_trophies));
        EndGameActivity weaker = start(EndGameActivity.class,
                new Intent(draw).putExtra("isStronger", -1).putExtra("trophies", 5)).get();
        // Positive trophies get a leading plus sign; negative ones keep their minus.
        assertEquals("+5", text(weaker, R.id.tv_won_lose_trophies));
        assertEquals("3", text(weaker, R.id.tv_opponentScore));
    }
}
