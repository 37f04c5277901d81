/*
 * Runs a single-player round as a loop of steps on the main thread: displayQuestion draws an
 * unused question, resets the buttons and starts a once-a-second countdown runnable; a tap through
 * answerClick or the countdown reaching zero calls endQuestion, which stops the countdown, marks
 * the answer, updates score, lives and bonus, and posts displayQuestion again a second later.
 * displayQuestion checks the end condition before drawing, so the same loop also hands off to the
 * result screen. The isPress flag covers the gap between one question ending and the next
 * appearing, and onDestroy clears every pending post.
 */
package game.vision.com.multiTriviaGame;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Single-player game: questions from QuestionsStock at random without repeats, 10 seconds each.
 * A right answer counts one and adds the seconds left to the time bonus; a wrong answer or a
 * time-out costs one of 3 lives. 5 right answers win, losing the last life loses; either way
 * EndGameSingleActivity shows the result.
 */
public class PlaySingleGameActivity extends AppCompatActivity {
    /**
     * Package-visible seconds per question; it also caps what one right answer adds to bonusTime,
     * since a tap before the first tick still sees 10.
     */
    static final int QUESTION_DURATION = 10;
    private static final int WIN_ANSWERS = 5;

    private ArrayList<TriviaQuestion> triviaQuestions;
    /**
     * Indices already asked this round, so draws do not repeat until every question has been used.
     */
    private ArrayList<Integer> numberOfQuestions;
    private TextView tv_quest, tv_timeQuest, tv_life, tv_score;
    private Button[] b_answers;
    private ImageButton half;
    private MediaPlayer mpInGame, mpSuccess, mpFail, mpNewQuest, mpHelps, mpReturnButton;
    private SharedPreferences sharedPref;
    private Handler hInGame;
    private Runnable runnable;
    private View decorView;
    private int numOfQuestion;
    private int mSecondsLeft;
    private int life = 3;
    private int helps = 2;
    private int rightAnswers = 0;
    private int bonusTime = 0;
    /**
     * True from the moment a question ends until the next is shown; answerClick and pressHelp
     * return early while it is set.
     */
    private boolean isPress;
    private boolean isSounds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_single_game);

        triviaQuestions = new QuestionsStock().getTriviaQuestion();
        numberOfQuestions = new ArrayList<>();
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        isSounds = sharedPref.getBoolean(getString(R.string.my_sounds), true);

        tv_quest = findViewById(R.id.tv_question);
        tv_timeQuest = findViewById(R.id.tv_time);
        tv_life = findViewById(R.id.tv_life);
        tv_score = findViewById(R.id.tv_score);
        half = findViewById(R.id.ib_50_50);
        b_answers = new Button[4];
        b_answers[0] = findViewById(R.id.b_answer1);
        b_answers[1] = findViewById(R.id.b_answer2);
        b_answers[2] = findViewById(R.id.b_answer3);
        b_answers[3] = findViewById(R.id.b_answer4);

        mpInGame = MediaPlayer.create(this, R.raw.in_single_game);
        mpSuccess = MediaPlayer.create(this, R.raw.success);
        mpFail = MediaPlayer.create(this, R.raw.fail);
        mpNewQuest = MediaPlayer.create(this, R.raw.new_quest);
        mpHelps = MediaPlayer.create(this, R.raw.helps);
        mpReturnButton = MediaPlayer.create(this, R.raw.return_button);
        mpInGame.setLooping(true);

        // A Handler made with no looper binds to the creating thread's looper, the main one here,
        // so the ticks and the delayed next question run on the UI thread.
        hInGame = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // The tick subtracts before showing: from 10 the first tick after one second shows
                // 9, and the tenth tick reaches 0 and ends the question as a time-out (-1).
                mSecondsLeft--;
                tv_timeQuest.setText(String.valueOf(mSecondsLeft));
                if (mSecondsLeft > 0)
                    hInGame.postDelayed(this, 1000);
                else
                    endQuestion(-1);
            }
        };
        displayQuestion();
    }

    @Override
    protected void onResume() {
        // Applied on every resume, not only at creation, so coming back to the screen restores the
        // immersive fullscreen flags.
        setWindows();
        if (sharedPref.getBoolean(getString(R.string.my_music), true))
            mpInGame.start();
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mpInGame.isPlaying())
            mpInGame.pause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (isSounds)
            mpReturnButton.start();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending tick and any pending next-question post, so neither reaches a
        // destroyed activity.
        hInGame.removeCallbacksAndMessages(null);
        mpInGame.release();
        mpSuccess.release();
        mpFail.release();
        mpNewQuest.release();
        mpHelps.release();
        mpReturnButton.release();
        super.onDestroy();
    }

    private void displayQuestion() {
        // Checked before drawing, so the fifth right answer or the loss of the last life shows the
        // result after endQuestion's one-second pause.
        if (rightAnswers == WIN_ANSWERS || life == 0) {
            Intent endGame = new Intent(this, EndGameSingleActivity.class);
            endGame.putExtra("sign", rightAnswers == WIN_ANSWERS);
            endGame.putExtra("life", life);
            endGame.putExtra("time", bonusTime);
            endGame.putExtra("help", helps);
            startActivity(endGame);
            finish();
            return;
        }
        // When every index has been asked the history resets, which leaves a free index for the
        // draw loop.
        if (numberOfQuestions.size() == triviaQuestions.size())
            numberOfQuestions.clear();
        // Redraws until an unused index comes up; with 20 questions and 19 asked, each draw hits
        // the free one with a chance of 1 in 20.
        do {
            numOfQuestion = (int) (Math.random() * triviaQuestions.size());
        } while (numberOfQuestions.contains(numOfQuestion));
        numberOfQuestions.add(numOfQuestion);

        TriviaQuestion question = triviaQuestions.get(numOfQuestion);
        if (isSounds)
            mpNewQuest.start();
        tv_quest.setText(question.getQuestion());
        b_answers[0].setText(question.getAnswer1());
        b_answers[1].setText(question.getAnswer2());
        b_answers[2].setText(question.getAnswer3());
        b_answers[3].setText(question.getAnswer4());
        // Undoes what the last question and the 50/50 left behind: disabled buttons and green or
        // red backgrounds.
        for (Button answer : b_answers) {
            answer.setEnabled(true);
            answer.setBackground(getDrawable(R.drawable.p8));
        }
        half.setVisibility(helps > 0 ? View.VISIBLE : View.INVISIBLE);
        tv_life.setText(String.valueOf(life));
        tv_score.setText(String.valueOf(rightAnswers));

        isPress = false;
        mSecondsLeft = QUESTION_DURATION;
        tv_timeQuest.setText(String.valueOf(mSecondsLeft));
        hInGame.postDelayed(runnable, 1000);
    }

    public void answerClick(View v) {
        if (isPress)
            return;
        // Maps the tapped view to its index 0 to 3, the same numbering as the solution index.
        for (int i = 0; i < b_answers.length; i++)
            if (v == b_answers[i])
                endQuestion(i);
    }

    /**
     * Ends the current question with the pressed answer's index, or -1 when the time ran out, and
     * shows the next one a second later.
     */
    private void endQuestion(int playerPress) {
        isPress = true;
        // Stopping the countdown here keeps a late tick from ending the same question a second
        // time as a time-out.
        hInGame.removeCallbacks(runnable);
        half.setVisibility(View.INVISIBLE);
        for (Button answer : b_answers)
            answer.setEnabled(false);

        // The stored solution is one-based, so solution 3 marks b_answers[2]; it turns green
        // whatever was pressed.
        int solution = (int) triviaQuestions.get(numOfQuestion).getSolution() - 1;
        b_answers[solution].setBackgroundColor(Color.GREEN);
        if (playerPress == solution) {
            rightAnswers++;
            // Answering while 7 is shown adds 7 seconds.
            bonusTime += mSecondsLeft;
            tv_timeQuest.setText("יפה,צדקת!");
            if (isSounds)
                mpSuccess.start();
        } else {
            life--;
            // A negative index means time ran out, so no button turns red.
            if (playerPress >= 0) {
                b_answers[playerPress].setBackgroundColor(Color.RED);
                tv_timeQuest.setText("חבל,טעית");
            } else
                tv_timeQuest.setText("חבל עבר הזמן!");
            if (isSounds)
                mpFail.start();
        }
        tv_life.setText(String.valueOf(life));
        tv_score.setText(String.valueOf(rightAnswers));
        // The one-second pause lets the colors and message show before the next question or the
        // result screen.
        hInGame.postDelayed(new Runnable() {
            @Override
            public void run() {
                displayQuestion();
            }
        }, 1000);
    }

    public void pressHelp(View v) {
        if (isPress || helps == 0)
            return;
        if (isSounds)
            mpHelps.start();
        helps--;
        int solution = (int) triviaQuestions.get(numOfQuestion).getSolution() - 1;
        // Collects the three wrong indices in order: for solution index 1 this gives {0, 2, 3}.
        int[] options = new int[3];
        int i = 0;
        for (int j = 0; j < 4; j++) //the incorrect options
            if (j != solution)
                options[i++] = j;
        int a, b;
        // Draws two different slots out of three; with a=0 and b=2 on {0, 2, 3}, buttons 0 and 3
        // are disabled, leaving the solution and button 2.
        do {
            a = (int) (Math.random() * 3);
            b = (int) (Math.random() * 3);
        } while (a == b);
        b_answers[options[a]].setEnabled(false);
        b_answers[options[b]].setEnabled(false);
        half.setVisibility(View.INVISIBLE);
    }

    private void setWindows() {
        decorView = getWindow().getDecorView();
        int uiOption = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOption);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // When the system bars come back, shown by the fullscreen flag being cleared, the
                // same flags are set again to hide them.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                    decorView.setSystemUiVisibility(uiOption);
            }
        });
    }
}
