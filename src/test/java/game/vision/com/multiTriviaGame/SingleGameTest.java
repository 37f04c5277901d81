/*
 * Plays the single-player game through its screens and checks the result screen's rewards, the
 * stored totals and the ad counter. play() signs a user up, walks from the hub through the lobby
 * to a new game and keeps the uid so the test can read that user's database entries. shown() finds
 * the question on screen in QuestionsStock by its text, so a test can press the right button. One
 * test wins with five right answers, one loses all lives to a wrong answer and two time-outs after
 * using the 50-50 help, and one tracks how the result screens of both modes count toward the
 * interstitial ad.
 */
package game.vision.com.multiTriviaGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The single-player game and its result screen. */
public class SingleGameTest extends AppTest {
    /**
     * Button ids in answer order; a 1-based solution s is ANSWERS[s - 1].
     */
    private static final int[] ANSWERS = {R.id.b_answer1, R.id.b_answer2, R.id.b_answer3, R.id.b_answer4};
    private String uid;

    private PlaySingleGameActivity play() {
        uid = signUp("dana@mail.com");
        StartActivity hub = enterHub();
        click(hub, "משחק יחיד");
        SingleGameActivity lobby = next(hub, SingleGameActivity.class);
        click(lobby, "שחק");
        return next(lobby, PlaySingleGameActivity.class);
    }

    /**
     * Matches on question text, so of two questions with the same text the first in the stock is
     * returned.
     */
    private static TriviaQuestion shown(PlaySingleGameActivity game) {
        for (TriviaQuestion question : new QuestionsStock().getTriviaQuestion())
            if (question.getQuestion().equals(text(game, R.id.tv_question)))
                return question;
        throw new AssertionError("no such question");
    }

    @Test
    public void fiveRightAnswersWinWithTheBonus() {
        PlaySingleGameActivity game = play();
        for (int i = 0; i < 5; i++) {
            // Presses the right answer of whatever question is shown.
            game.findViewById(ANSWERS[(int) shown(game).getSolution() - 1]).performClick();
            wait(1);
        }
        assertTrue(game.isFinishing());
        // Starts the result screen from the intent the game sent, so it gets the game's extras.
        ActivityController<EndGameSingleActivity> screen = start(EndGameSingleActivity.class, shadowOf(game).getNextStartedActivity());
        screen.pause().stop().restart().resume(); // back from the background: the win counts once
        idle();
        EndGameSingleActivity end = screen.get();
        Bundle extras = end.getIntent().getExtras();
        assertTrue(extras.getBoolean("sign"));
        assertEquals(3, extras.getInt("life"));
        assertEquals(2, extras.getInt("help"));
        assertEquals(50, extras.getInt("time"));

        // 3 lives * 10 + 50 for the win + 50 seconds + 2 helps * 50
        assertEquals("+230", text(end, R.id.tv_win_points));
        assertEquals("+3", text(end, R.id.tv_win_diamonds));
        // 230 is stored, not 460, so resuming the screen did not add the win again.
        assertEquals(230, prefs().getLong(key(R.string.my_points), 0));
        // 13 after a win of 3, so the account held 10 diamonds before.
        assertEquals(13, prefs().getInt(key(R.string.my_diamonds), 0));
        assertEquals(2, prefs().getInt(key(R.string.my_level), 0));
        assertEquals(Long.valueOf(230), read("users/" + uid + "/points").getValue(Long.class));
        assertEquals(Long.valueOf(13), read("users/" + uid + "/diamonds").getValue(Long.class));
    }

    @Test
    public void wrongAnswersAndTimeOutsCostLivesAndTheHelpRemovesTwoWrongAnswers() {
        PlaySingleGameActivity game = play();
        // Index of the right button, read before the help changes the screen.
        int right = (int) shown(game).getSolution() - 1;
        game.findViewById(R.id.ib_50_50).performClick();
        int enabled = 0;
        for (int i = 0; i < 4; i++)
            if (game.findViewById(ANSWERS[i]).isEnabled())
                enabled++;
        // The 50-50 help leaves two of the four buttons enabled, the right one among them.
        assertEquals(2, enabled);
        assertTrue(game.findViewById(ANSWERS[right]).isEnabled());

        // (right + 1) % 4 is always a wrong button: with right 3 it presses ANSWERS[0]; the life
        // count falls from 3 to 2.
        game.findViewById(ANSWERS[(right + 1) % 4]).performClick();
        assertEquals("2", text(game, R.id.tv_life));
        // No answer to the next question, so the time-out costs a second life.
        wait(13);
        assertEquals("1", text(game, R.id.tv_life));
        assertFalse(game.isFinishing());
        // The time-out after that costs the last life and ends the game.
        wait(12);
        assertTrue(game.isFinishing());

        EndGameSingleActivity end = next(game, EndGameSingleActivity.class);
        assertFalse(end.getIntent().getBooleanExtra("sign", true));
        // One of the two helps is left, since the 50-50 was used.
        assertEquals(1, end.getIntent().getIntExtra("help", 0));
        assertEquals("0", text(end, R.id.tv_win_points));
        assertEquals("0", text(end, R.id.tv_win_diamonds));
        // A lost game shows a dash in place of the life bonus.
        assertEquals("-", text(end, R.id.tv_bonusLife));
        assertEquals(1, prefs().getInt(key(R.string.my_single_games), 0));
        assertEquals(0L, prefs().getLong(key(R.string.my_points), 0));
    }

    @Test
    public void everyThirdResultShowsTheInterstitialAd() {
        signUp("dana@mail.com");
        Intent lost = new Intent().putExtra("sign", false);
        // Each lost single-game result raises the counter, to 1 and then 2.
        for (int i = 1; i <= 2; i++) {
            start(EndGameSingleActivity.class, lost);
            assertEquals(i, prefs().getInt(key(R.string.my_time_ads), -1));
        }
        // The third result, here from the two-player screen, resets it to 0, so both modes share
        // one counter.
        start(EndGameActivity.class, new Intent());
        assertEquals(0, prefs().getInt(key(R.string.my_time_ads), -1));

        // an ad that failed to load at 3 leaves the count past it: the next loaded ad still shows
        prefs().edit().putInt(key(R.string.my_time_ads), 3).apply();
        // From 3 the next result goes to 0 again, in either mode.
        start(EndGameSingleActivity.class, lost);
        assertEquals(0, prefs().getInt(key(R.string.my_time_ads), -1));
        prefs().edit().putInt(key(R.string.my_time_ads), 3).apply();
        start(EndGameActivity.class, new Intent());
        assertEquals(0, prefs().getInt(key(R.string.my_time_ads), -1));
    }
}
