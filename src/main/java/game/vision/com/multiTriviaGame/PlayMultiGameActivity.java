/*
 * Runs one online two-player trivia match. It pairs the player with an opponent through a shared
 * Realtime Database value, plays timed rounds, and settles trophies once either side reaches five
 * points. Matchmaking runs a transaction on games/join-game. When two players meet, each writes
 * its UserDataInGame under games/start-game/<id> as "creator" or "joined" and listens to the other
 * child. Each opponent write reaches startGame through eventContinueGame. startGame runs the
 * five-second pre-game countdown or a six-second reveal of both answers, and both lead to
 * displayQuestion and the ten-second gameTick countdown, whose end sends this player's result and
 * waits for the opponent's. Player totals live in the default SharedPreferences, and gameOver or
 * winBecauseResign passes the outcome to EndGameActivity.
 */
package game.vision.com.multiTriviaGame;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;

import static android.view.View.TRANSLATION_X;
import static android.view.View.TRANSLATION_Y;

/**
 * The activity stays on the wait screen until an opponent appears, then alternates between a
 * question screen and a reveal of both players' choices. The flags isReady, opponentHere and
 * pendingData keep the two devices in step from round to round.
 */
public class PlayMultiGameActivity extends AppCompatActivity {
    private static final String TAG = "PlayMultiGameActivity";

    //firebaseDatabase
    private ValueEventListener eventStartGame;
    /**
     * Listens to the opponent's child node. It fires for the green light, for every round result,
     * and with a non-existing snapshot when that node is deleted.
     */
    private ValueEventListener eventContinueGame;
    /**
     * The opponent's child under start-game/<idGame>: "joined" for the creator and "creator" for
     * the joined player. Its parent is the game's node, where this player writes its own child.
     */
    private DatabaseReference fContinueGames;
    /**
     * The signed-in user's node. gameOver writes the final diamonds and trophies here.
     */
    private DatabaseReference fUser;
    /**
     * Points at start-game/<idGame>. The joiner writes the game id here, and both players later
     * write their "creator" and "joined" children beneath it.
     */
    private DatabaseReference fStartGames;
    /**
     * Holds one shared value. It is null when nobody waits, a push key starting with "-" when a
     * created game waits for a second player, or a numeric count string once the game is taken.
     */
    private DatabaseReference fJoinGames;
    //firebaseAuth
    private FirebaseAuth mAuth;
    //firebaseFireStore
    private FirebaseFirestore db;
    // Handlers
    private Handler hBeforeGame;
    /**
     * Drives the six-second reveal after both players have answered.
     */
    private Handler hMiddleGame;
    /**
     * Drives the question countdown. gameTick sets it to null on the last second so the runnable
     * stops re-posting itself.
     */
    private Handler hInGame;
    /**
     * Drives the wait for the opponent's result after this player's result is sent. It is set to
     * null when the wait ends either way.
     */
    private Handler hTimeToWait;
    /**
     * Kept in a field because the visibility listener in setWindows re-applies the flags on it.
     */
    private View decorView;
    /**
     * The default preferences. They hold the nickname, trophies, diamonds, win counters and the
     * music and sound switches.
     */
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    //layouts,views and buttons
    private LinearLayout screenGame;
    private LinearLayout screenBeforeGame;
    private LinearLayout screenWait;
    private ImageView imSearch;
    private ImageButton catchOpponent;
    private ImageButton half;
    private TextView tv_quest;
    private TextView tv_timeQuest;
    private TextView tv_answer1;
    private TextView tv_answer2;
    private TextView tv_answer3;
    private TextView tv_answer4;
    private TextView tv_myName;
    private TextView tv_myTrophies;
    private TextView tv_myScore;
    private TextView tv_myTime;
    private TextView tv_uName;
    private TextView tv_uTrophies;
    private TextView tv_uScore;
    private TextView tv_uTime;
    /**
     * Index 0..3 here matches playerPress, the opponent's playerPress, CLICK_ANSWERS and the
     * question's 1-based solution minus one.
     */
    private Button[] b_answers;
    private TextView tv_3_myName;
    private TextView tv_3_uName;
    private TextView tv_3_myTrophies;
    private TextView tv_3_uTrophies;
    private TextView tv_3_time;
    //mediaPlayer
    private MediaPlayer mpInGame;
    private MediaPlayer mpSuccess;
    private MediaPlayer mpFail;
    private MediaPlayer mpOpponentCatch;
    private MediaPlayer mpTime;
    private MediaPlayer mpNewQuest;
    private MediaPlayer mpHelps;
    private MediaPlayer mpBadFail;
    private MediaPlayer mpGoodSuccess;
    private MediaPlayer mpEnterButton;
    private MediaPlayer mpReturnButton;
    private ArrayList<TriviaQuestion> triviaQuestions;
    /**
     * Question indexes the creator has already used, so the do-while loop in gameTick never picks
     * the same question twice in a match.
     */
    private ArrayList<Integer> numberOfQuestions;
    /**
     * Set by the first opponent snapshot. It blocks the back button, skips any further search, and
     * makes onPause count leaving the screen as a loss.
     */
    private boolean mPlaying = false;
    static final int QUESTION_DURATION = 10;
    /**
     * Shared by two counters: the pre-game countdown sets it to 5, and each question sets it to
     * QUESTION_DURATION.
     */
    private int mSecondsLeft;
    private Runnable runnable;
    /**
     * Index into triviaQuestions of the question on screen. The creator picks it, and the joined
     * player copies it from the creator's data.
     */
    private int numOfQuestion = -1;
    /**
     * Set once the green light is sent, so later changes under the start-game node cannot send it
     * again.
     */
    private boolean isEnter;
    private int myScore = 0;
    /**
     * Total answering time over the game. gameOver uses it to break a tie in points, and the lower
     * total wins.
     */
    private int numOfSeconds = 0;
    private boolean isCreator;
    private boolean isSuccess;
    private boolean isPress = false;
    /**
     * The creator's pick for the next round. It is sent inside the creator's round result and
     * shown by displayQuestion.
     */
    private int numNextQuestion;
    /**
     * True once the opponent's data for the current wait has arrived. The wait runnable in
     * gameTick checks it to decide between going on and winning by resign.
     */
    private boolean opponentHere;
    private int opponentSeconds = 0;
    /**
     * True while this player waits for the opponent, which is also the case at the start of the
     * game. A snapshot that comes while it is false is held in pendingData.
     */
    private boolean isReady = true;
    /**
     * Absolute difference of the two players' leagues, set in the start-game stage and used by the
     * trophy formulas.
     */
    private int leagueGap = 0;
    private int isStronger; //0-equals,1-player stronger  -1-opponent stronger
    /**
     * Each help can be used once per game. These flags keep displayQuestion from showing a used
     * help again.
     */
    private boolean isPressHalf = false;
    private boolean isPressCatch = false;
    /**
     * The negative trophy change charged in onPause. onResume subtracts it to give the trophies
     * back.
     */
    private int trophiesLose;
    /**
     * Set before either ending finishes the activity, so the onPause that follows does not charge
     * a forfeit.
     */
    private boolean isFinishLegal;
    /**
     * The opponent's latest snapshot. Its playerPress uses the same codes as playerPress below.
     */
    private UserDataInGame opponentData;
    private String idGame; //for start game stage
    private boolean isSounds; //if the user want to play sounds in app
    /**
     * Indexed by playerPress 0..3 when gameTick counts the chosen answer in Firestore.
     */
    private static final String[] CLICK_ANSWERS = {"numOfAnswer1", "numOfAnswer2", "numOfAnswer3", "numOfAnswer4"}; //the answers numbers of numOfClicks fields in db

    /**
     * Codes for playerPress: 0..3 is an answer index, and these negative values mean no answer in
     * time, a catch, or the green-light message.
     */
    private static final int STATE_TIME_END = -1;
    private static final int STATE_CATCH = -2;
    private static final int STATE_IN_START_GAME = -3;
    /**
     * Used both for isStronger and for the "result" extra sent to EndGameActivity.
     */
    private static final int LOSE_GAME = -1;
    private static final int DRAW_GAME = 0;
    /**
     * Sent as the "sign" extra after a normal ending. winBecauseResign sends WIN_GAME in that slot
     * instead.
     */
    private static final int STATE_LEGAL = 2;
    private static final int WIN_GAME = 1;
    /**
     * This player's choice for the round. displayQuestion resets it to STATE_TIME_END, and
     * answerClick or pressHelp replace it.
     */
    private int playerPress;
    /**
     * Replaced by the opponent's reported points on every snapshot. During the reveal it also gets
     * the point the opponent earns by catching this player.
     */
    private int opponentScore = 0;
    private DataSnapshot pendingData; //the opponent's answer that came before this player's round ended


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_multi_game);
        // The screen must stay lit during the countdowns, which run with no touch input.
        keepScreenOn();

        // Question numbers received from the creator are used as indexes into this list.
        triviaQuestions = new QuestionsStock().getTriviaQuestion();


        sharedPref = getPreferences(Context.MODE_PRIVATE);
        // This assignment replaces the one above, so every read and write in the activity goes to
        // the app's default preferences.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        screenGame = findViewById(R.id.screen_game);
        screenBeforeGame = findViewById(R.id.screen_before_play);
        screenWait = findViewById(R.id.screen_wait);
        // The activity opens on the wait screen. The other two screens appear only once an
        // opponent is found.
        screenGame.setVisibility(View.GONE);
        screenBeforeGame.setVisibility(View.GONE);

        mAuth = FirebaseAuth.getInstance();
        // The one shared matchmaking value that every searching player competes for in
        // searchPlayers.
        fJoinGames = FirebaseDatabase.getInstance().getReference().child("games").child("join-game");

        tv_quest = findViewById(R.id.tv_question);
        tv_timeQuest = findViewById(R.id.tv_time);

        tv_myName = findViewById(R.id.tv_myPlayerName);
        tv_myTrophies = findViewById(R.id.tv_myTrophies);
        tv_myScore = findViewById(R.id.tv_myScore);
        tv_myTime = findViewById(R.id.tv_myTime);

        tv_uName = findViewById(R.id.tv_opponentName);
        tv_uTrophies = findViewById(R.id.tv_opponentTrophies);
        tv_uScore = findViewById(R.id.tv_opponentScore);
        tv_uTime = findViewById(R.id.tv_opponentTime);

        b_answers = new Button[4];
        b_answers[0] = findViewById(R.id.b_answer1);
        b_answers[1] = findViewById(R.id.b_answer2);
        b_answers[2] = findViewById(R.id.b_answer3);
        b_answers[3] = findViewById(R.id.b_answer4);

        tv_3_myName = findViewById(R.id.tv_3_myName);
        tv_3_uName = findViewById(R.id.tv_3_uName);
        tv_3_time = findViewById(R.id.tv_3_2_1);

        catchOpponent = findViewById(R.id.ib_catch);
        half = findViewById(R.id.ib_50_50);
        tv_3_myTrophies = findViewById(R.id.tv_3_myTrophies);
        tv_3_uTrophies = findViewById(R.id.tv_3_uTrophies);
        tv_answer1 = findViewById(R.id.tv_answer1);
        tv_answer2 = findViewById(R.id.tv_answer2);
        tv_answer3 = findViewById(R.id.tv_answer3);
        tv_answer4 = findViewById(R.id.tv_answer4);

        // Created once here and released in onDestroy. The sound effects play only when isSounds
        // is set.
        mpSuccess = MediaPlayer.create(this, R.raw.success);
        mpFail = MediaPlayer.create(this, R.raw.fail);
        mpOpponentCatch = MediaPlayer.create(this, R.raw.catch_opponent);
        mpTime = MediaPlayer.create(this, R.raw.time);
        mpNewQuest = MediaPlayer.create(this, R.raw.new_quest);
        mpHelps = MediaPlayer.create(this, R.raw.helps);
        mpBadFail = MediaPlayer.create(this, R.raw.bad_fail);
        mpGoodSuccess = MediaPlayer.create(this, R.raw.good_success);
        mpInGame = MediaPlayer.create(this, R.raw.in_multi_player_game);

        // Filled only on the creator's device, first in eventStartGame and then in gameTick.
        numberOfQuestions = new ArrayList<>();

        imSearch = findViewById(R.id.im_search);

        mpReturnButton=MediaPlayer.create(this,R.raw.return_button);
        mpEnterButton=MediaPlayer.create(this,R.raw.enter_button);

        // Firestore holds the per-question answer counts updated in gameTick.
        db = FirebaseFirestore.getInstance();

    }



    @Override
    protected void onStart() {
        // Runs on every start, so coming back before a match begins searches again. Once mPlaying
        // is set, searchPlayers skips the search.
        super.onStart();
        animateWait();
        searchPlayers();
    }

    //search new game or open new game if there is no room
    @SuppressLint("SetTextI18n")
    private void searchPlayers() {
        // The background music loops for the whole stay on this screen. onPause pauses it and
        // onResume starts it again.
        if (sharedPref.getBoolean(getString(R.string.my_music), true)) {
            mpInGame.setLooping(true);
            mpInGame.start();
        }
        // isSounds is read here, so every sound effect in the activity follows the preference as
        // it was when the search began.
        if (sharedPref.getBoolean(getString(R.string.my_sounds), true))
            isSounds = true;
        else
            isSounds = false;

        if (!mPlaying) { //search only while no game is being played

            FirebaseUser currentUser = mAuth.getCurrentUser();
            // The node is kept for gameOver, which writes the user's diamonds and trophies there.
            fUser = FirebaseDatabase.getInstance().getReference().child("users").child(currentUser.getUid());

            // Four cases follow. The first searcher finds null and creates a game key. The second
            // finds that key and writes "2". A third writes "3", and its onComplete clears the
            // value and searches again. Any later searcher raises the count and searches again.
            fJoinGames.runTransaction(new Transaction.Handler() {
                @NonNull
                @Override
                public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                    // The transaction may run more than once, first on cached data and again with
                    // the server's value. idGame and isCreator therefore reflect the last,
                    // committed run.
                    String key = mutableData.getValue(String.class);
                    isCreator = false; //each run decides anew: a rerun with the server's data may find a game
                    if (key != null) {
                        // Push keys start with "-". Any other non-null value is treated as a count
                        // and parsed as an integer.
                        if (key.startsWith("-")) { // if there is game already created
                            // Marks the game as taken by the second player. That player's
                            // onComplete sees "2" and starts the game.
                            mutableData.setValue("2");
                            idGame = key;
                        } else {
                            //there is user that is waiting to play
                            mutableData.setValue(String.valueOf(Integer.parseInt(mutableData.getValue(String.class)) + 1));
                        }
                    } else { // there is no open game,create new game
                        // A fresh push key becomes the game id. It is left in join-game for the
                        // next searcher to find.
                        idGame = fJoinGames.push().getKey();
                        mutableData.setValue(idGame);
                        isCreator = true;
                    }
                    return Transaction.success(mutableData);
                }

                @Override
                public void onComplete(@Nullable DatabaseError databaseError, boolean b, @Nullable DataSnapshot dataSnapshot) {
                    if (databaseError != null) //nothing was joined or created, and there is no snapshot
                        return;
                    // The listeners used here are assigned right after runTransaction returns, and
                    // onComplete is delivered later, so they are already set.
                    if (isCreator) { //the committed run created the game: wait for a player to start it
                        fStartGames = fJoinGames.getParent().child("start-game").child(idGame);
                        fStartGames.addValueEventListener(eventStartGame);
                    }
                    // The committed value. For the creator it is the game key, which starts with
                    // "-", so none of the numeric branches apply.
                    String key = dataSnapshot.getValue(String.class);
                    if (key != null && !key.startsWith("-")) {
                        // The joiner writes the game id to start-game/<idGame>. That fires
                        // eventStartGame on both devices and starts the handshake.
                        if (Integer.parseInt(key) == 2) { // ready to play
                            fJoinGames.getParent().child("start-game").child(idGame).setValue(idGame);
                            isCreator = false;
                            fStartGames = fJoinGames.getParent().child("start-game").child(idGame);
                            fStartGames.addValueEventListener(eventStartGame);

                        } else if (Integer.parseInt(key) == 3) { //not ready,start new game
                            // Count 3 means a third player arrived at a taken game. This player
                            // clears join-game, so its next search creates a fresh game.
                            fJoinGames.setValue(null);
                            searchPlayers();
                        } else if (Integer.parseInt(key) > 3) { //not ready,start new game
                            // A higher count means someone else already hit 3 and clears the
                            // value. This player only searches again.
                            searchPlayers();
                        }
                    }
                }
            });
            // Fires once start-game/<idGame> has a value. Each side then posts its own green light
            // and switches to listening on the other side's child.
            eventStartGame = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // isEnter and the removal below stop later changes under this node, including
                    // this player's own child writes, from sending the green light again.
                    if (dataSnapshot.exists() && !isEnter) {
                        if (isCreator) {
                            //the creator create green light for the opponent
                            numOfQuestion = (int) (Math.random() * triviaQuestions.size());
                            numberOfQuestions.add(numOfQuestion);
                            fStartGames.child("creator").setValue(new UserDataInGame(getNickName(), getTrophies(), 0, 0, STATE_IN_START_GAME, numOfQuestion));
                            // Each side listens to the child the other side writes: the creator to
                            // "joined" and the joined player to "creator".
                            fContinueGames = fStartGames.child("joined");
                        } else {
                            //the joined create green light for the opponent
                            fStartGames.child("joined").setValue(new UserDataInGame(getNickName(), getTrophies(), 0, 0, STATE_IN_START_GAME, -1));
                            fContinueGames = fStartGames.child("creator");

                        }
                        isEnter = true;
                        fContinueGames.addValueEventListener(eventContinueGame);
                        fStartGames.removeEventListener(eventStartGame);

                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            };
            eventContinueGame = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // isReady is false while this player's own round is still running. The
                    // snapshot waits here, and gameTick replays it after sending this player's
                    // result.
                    if (dataSnapshot.exists() && !isReady) //taken up once this player's answer is sent
                        pendingData = dataSnapshot;
                    // Deleted nodes give snapshots that do not exist, so they are ignored here.
                    if (dataSnapshot.exists() && isReady) {
                        pendingData = null;
                        mPlaying = true;
                        opponentHere = true;
                        // Closed until this player sends its next result. This keeps each opponent
                        // message tied to exactly one round.
                        isReady = false;
                        opponentData = dataSnapshot.getValue(UserDataInGame.class);
                        System.out.println("opponent player press: " + opponentData.getPlayerPress());
                        System.out.println("opponent player points: " + opponentData.getPoints());
                        System.out.println("opponent player quest: " + opponentData.getNumOfQuestion());

                        // Only the green light carries STATE_IN_START_GAME. The player pays one
                        // diamond and one game is counted when the match actually starts.
                        if (opponentData.getPlayerPress() == STATE_IN_START_GAME) {
                            tv_myName.setText(getNickName());
                            tv_uName.setText(opponentData.getNickname());
                            tv_myTrophies.setText(String.valueOf(getTrophies()));
                            tv_uTrophies.setText(String.valueOf(opponentData.getTrophies()));
                            editor = sharedPref.edit();
                            editor.putInt(getString(R.string.my_diamonds), getDiamonds() - 1);
                            editor.apply();
                            editor.putInt(getString(R.string.my_multi_games), getGames() + 1);
                            editor.apply();
                        }
                        // The opponent reports its own running totals, so these replace the local
                        // copies every round.
                        opponentScore = opponentData.getPoints();
                        opponentSeconds = opponentData.getTime();
                        // Starts either the pre-game countdown or the reveal, depending on what
                        // the opponent sent.
                        startGame();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            };
        }
    }

    private void animateWait() {
        // Two endless animations with different periods (2 s vertical, 3 s horizontal) move the
        // search icon along a shifting path.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(imSearch, TRANSLATION_Y, 0, -50, 0);
        translationY.setRepeatCount(ObjectAnimator.INFINITE);
        translationY.setDuration(2000);
        translationY.start();
        ObjectAnimator translationX = ObjectAnimator.ofFloat(imSearch, TRANSLATION_X, 0, -50, 0);
        translationX.setRepeatCount(ObjectAnimator.INFINITE);
        translationX.setDuration(3000);
        translationX.start();
    }

    /**
     * Click handler for the on-screen back button. It follows the same rules as the system back
     * key.
     */
    public void back(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() { //the player can't leave this activity with the back button while playing
        if (isSounds)
            mpReturnButton.start();
        // During a match the key only plays its sound and the activity stays open.
        if (!mPlaying)
            super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // The full-screen flags are applied again because returning to the screen can bring the
        // system bars back.
        setWindows();
        if (sharedPref.getBoolean(getString(R.string.my_music), true))
            mpInGame.start();
        // trophiesLose is negative, so -trophiesLose gives back what onPause took. For example, 20
        // trophies minus 30 was stored as 0, and the refund of 30 leaves 30.
        if (mPlaying && !isFinishLegal) {//the player returned before the game ended
            //give back the trophies that were taken in onPause
            setTrophies(-trophiesLose);
            System.out.println("the player return before end quest end and back: " + -trophiesLose + " trophies");
        }

        super.onResume();
    }

    @Override
    protected void onPause() { //in case that the game is already started and the player leaves the screen
        if (mpInGame.isPlaying())
            mpInGame.pause();
        // The game id is stored whenever a running match is paused, whether or not it ended.
        if (mPlaying) {
            editor = sharedPref.edit();
            editor.putString(getString(R.string.my_game_id), idGame);
            editor.apply();
            if (!isFinishLegal) { //the player lose the game because he leave in the middle(pause button,close application or use some take app to another screen)
                // Charges the loss right away and also resets the win streak, because saveDataLose
                // does both.
                trophiesLose = saveDataLose();
                System.out.println("the player pause before the game end and lose: " + trophiesLose + " trophies");
                // This player's own child is removed. The opponent's listener ignores the missing
                // node, so the opponent gets no result for the round.
                if (isCreator) {
                    fContinueGames.getParent().child("creator").setValue(null);
                } else {
                    fContinueGames.getParent().child("joined").setValue(null);
                }
            }
        } else {
            // Before a match starts, leaving the screen clears the shared join-game value so no
            // later searcher joins a game this player is no longer waiting in.
            fJoinGames.setValue(null);
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Both references stay null if no game was entered, so each listener is removed only when
        // it was attached.
        if (fContinueGames != null)
            fContinueGames.removeEventListener(eventContinueGame);
        if (fStartGames != null)
            fStartGames.removeEventListener(eventStartGame);
        for (Handler handler : new Handler[]{hBeforeGame, hMiddleGame, hInGame, hTimeToWait})
            if (handler != null) //the timers of a screen that is gone stop
                handler.removeCallbacksAndMessages(null);

        // All MediaPlayer objects are released here because the activity that created them is
        // ending.
        mpBadFail.release();
        mpFail.release();
        mpGoodSuccess.release();
        mpSuccess.release();
        mpHelps.release();
        mpNewQuest.release();
        mpOpponentCatch.release();
        mpTime.release();
        mpInGame.release();
        mpEnterButton.release();
        mpReturnButton.release();
        super.onDestroy();
    }

    private void startGame() {
        // This value is used only by the pre-game countdown below. The reveal branch keeps its own
        // counter.
        mSecondsLeft = 5;
        // Any code other than the green light is a round result: an answer index 0..3,
        // STATE_TIME_END or STATE_CATCH.
        if (opponentData.getPlayerPress() != STATE_IN_START_GAME) {


            // Runs once a second. time goes 6 to 5 to 4, the answers are revealed at 3, and at 0
            // the next question appears. Both picks are shown for three seconds, then the result
            // for three more.
            Runnable middleGameTick = new Runnable() {
                int time = 6;

                @SuppressLint("SetTextI18n")
                @Override
                public void run() {
                    if (time <= 0) {
                        return;
                    }
                    time--;
                    if (time == 3) {
                        // The percent figures stored with the question replace the answer labels
                        // "1" to "4".
                        tv_answer1.setText((triviaQuestions.get(numOfQuestion).getPercentAnswer1()) + getString(R.string.percent));
                        tv_answer1.setTextColor(Color.WHITE);
                        tv_answer2.setText((triviaQuestions.get(numOfQuestion).getPercentAnswer2()) + getString(R.string.percent));
                        tv_answer2.setTextColor(Color.WHITE);
                        tv_answer3.setText((triviaQuestions.get(numOfQuestion).getPercentAnswer3()) + getString(R.string.percent));
                        tv_answer3.setTextColor(Color.WHITE);
                        tv_answer4.setText((triviaQuestions.get(numOfQuestion).getPercentAnswer4()) + getString(R.string.percent));
                        tv_answer4.setTextColor(Color.WHITE);
                        // getSolution is 1-based, so solution 2 turns button index 1 green.
                        b_answers[(int) triviaQuestions.get(numOfQuestion).getSolution() - 1].setBackgroundColor(Color.GREEN);
                        // Only a real answer index can be marked red. A catch (-2) or a timeout
                        // (-1) has no button.
                        if ((triviaQuestions.get(numOfQuestion).getSolution() - 1) != opponentData.getPlayerPress())
                            if (isAnswerIndex(opponentData.getPlayerPress()))
                                b_answers[opponentData.getPlayerPress()].setBackgroundColor(Color.RED);

                        // A catch pays off only when the opponent is wrong. Both catching, or the
                        // opponent being correct, gives no point. A timed-out opponent counts as
                        // wrong here.
                        if (playerPress == STATE_CATCH) {
                            if (opponentData.getPlayerPress() == STATE_CATCH) {
                                tv_myName.setBackgroundColor(Color.RED);
                                tv_uName.setBackgroundColor(Color.RED);
                                tv_timeQuest.setText("תפסתם אחד את השני,איזה בזבוז!");
                                if (isSounds)
                                    mpFail.start();
                            } else if (triviaQuestions.get(numOfQuestion).getSolution() - 1 == opponentData.getPlayerPress()) {
                                tv_myName.setBackgroundColor(Color.RED);
                                tv_uName.setBackgroundColor(Color.GREEN);
                                tv_timeQuest.setText("היריב צדק,אכלת אותה...");
                                if (isSounds)
                                    mpBadFail.start();
                            } else { //player=catch,opponent=wrong
                                // The catch point is added at reveal time because gameTick gives
                                // no point for STATE_CATCH. It reaches the opponent in this
                                // player's next result.
                                myScore++;
                                tv_myName.setBackgroundColor(Color.GREEN);
                                tv_uName.setBackgroundColor(Color.RED);
                                tv_timeQuest.setText("תפיסה טובה!");
                                if (isSounds)
                                    mpGoodSuccess.start();
                            }
                        } else if ((triviaQuestions.get(numOfQuestion).getSolution() - 1) == playerPress) { //if player is correct
                            tv_myName.setBackgroundColor(Color.GREEN);
                            tv_timeQuest.setText("יפה,צדקת!");
                            if (opponentData.getPlayerPress() == STATE_CATCH) {
                                tv_uName.setBackgroundColor(Color.RED);
                                if (isSounds)
                                    mpGoodSuccess.start();
                            } else if (triviaQuestions.get(numOfQuestion).getSolution() - 1 == opponentData.getPlayerPress()) { //if opponent is correct
                                tv_uName.setBackgroundColor(Color.GREEN);
                                if (isSounds)
                                    mpSuccess.start();
                            } else { //if opponent is wrong
                                tv_uName.setBackgroundColor(Color.RED);
                                if (isSounds)
                                    mpGoodSuccess.start();
                            }
                        } else {//player is wrong
                            if (playerPress >= 0) //oter player will be wrong in aaany case if he catch this player
                                b_answers[playerPress].setBackgroundColor(Color.RED);
                            tv_timeQuest.setText("חבל,טעית");
                            // Mirrors the point the opponent adds on its own device for this
                            // catch. The opponent's next snapshot carries the same total.
                            if (opponentData.getPlayerPress() == STATE_CATCH) { //if opponent catch this player
                                opponentScore++;
                                tv_uName.setBackgroundColor(Color.GREEN);
                                tv_timeQuest.setText("אוי לא,נתפסת!!!");
                                if (isSounds)
                                    mpBadFail.start();
                            } else if (triviaQuestions.get(numOfQuestion).getSolution() - 1 == opponentData.getPlayerPress()) { //if opponent is correct
                                tv_uName.setBackgroundColor(Color.GREEN);
                                if (isSounds)
                                    mpBadFail.start();
                            } else {
                                tv_uName.setBackgroundColor(Color.RED);
                                if (isSounds)
                                    mpFail.start();
                            }
                            tv_myName.setBackgroundColor(Color.RED);
                        }
                    }

                    // On the sixth tick the handler is released and the next question or the game
                    // over screen follows.
                    if (time > 0) {
                        hMiddleGame.postDelayed(this, 1000);
                    } else {
                        hMiddleGame = null;
                        displayQuestion();
                    }
                }
            };
            hMiddleGame = new Handler();
            hMiddleGame.postDelayed(middleGameTick, 1000);
            System.out.println("player press: " + playerPress);
            // Before the reveal, this player's choice is shown in blue, or its name in yellow for
            // a catch.
            if (playerPress >= 0) {
                b_answers[playerPress].setBackgroundColor(Color.BLUE);
                tv_myName.setBackgroundColor(Color.BLUE);
            } else if (playerPress == STATE_CATCH)
                tv_myName.setBackgroundColor(Color.YELLOW);

            // A different opponent answer is shown in yellow. The same answer only colors the
            // opponent's name blue, since both picks share one button.
            if (isAnswerIndex(opponentData.getPlayerPress())) {
                if (opponentData.getPlayerPress() != playerPress) {
                    b_answers[opponentData.getPlayerPress()].setBackgroundColor(Color.YELLOW);
                    tv_uName.setBackgroundColor(Color.YELLOW);
                } else
                    tv_uName.setBackgroundColor(Color.BLUE);
            } else if (opponentData.getPlayerPress() == STATE_CATCH) {
                tv_timeQuest.setText("היריב מנסה לתפוס אותך...");
                if (isSounds)
                    mpOpponentCatch.start();
            }


        } else {
            // Leagues are 500 trophies wide. For example, 1240 trophies is league 2 and 480 is
            // league 0, which gives a gap of 2 and isStronger = WIN_GAME. The missing-value
            // default of -1 also divides to league 0.
            int myLeague = (int) getTrophies() / 500; //every 500 trophies it's one league
            int opponentLeague = (int) opponentData.getTrophies() / 500;
            leagueGap = Math.abs(myLeague - opponentLeague);
            if (myLeague > opponentLeague)
                isStronger = WIN_GAME;
            else if (myLeague < opponentLeague)
                isStronger = LOSE_GAME;
            else //the same
                isStronger = DRAW_GAME;
            tv_3_myTrophies.setText(String.valueOf(getTrophies()));
            tv_3_uTrophies.setText(String.valueOf(opponentData.getTrophies()));
            tv_3_myName.setText(getNickName());
            tv_3_uName.setText(opponentData.getNickname());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    screenWait.setVisibility(View.GONE);
                    screenBeforeGame.setVisibility(View.VISIBLE);
                }
            });


            // Counts from 5, showing 4, 3, 2 and 1 with a tick sound each, then calls
            // displayQuestion on the fifth second.
            Runnable beforeTimer = new Runnable() {

                @Override
                public void run() {
                    if (mSecondsLeft <= 0) {
                        return;
                    }

                    mSecondsLeft--; //x-- means x-1
                    if (mSecondsLeft > 0) {
                        if (isSounds)
                            mpTime.start();
                        tv_3_time.setText(String.valueOf(mSecondsLeft));
                        hBeforeGame.postDelayed(this, 1000);
                    } else {
                        hBeforeGame = null;
                        displayQuestion();
                    }
                }
            };
            hBeforeGame = new Handler();
            hBeforeGame.postDelayed(beforeTimer, 1000);

        }


    }

    @SuppressLint("SetTextI18n")
    private void displayQuestion() {
        // Checked before every question, so the match ends as soon as either player has five
        // points, even both at once.
        if (myScore != 5 && opponentScore != 5) {
            // In the first round opponentData is still the green light and numOfQuestion already
            // holds the creator's first pick. After that the creator uses the number it sent in
            // its last result.
            if (opponentData.getPlayerPress() != STATE_IN_START_GAME && isCreator)
                numOfQuestion = numNextQuestion;
            if (!isCreator) {
                int size = triviaQuestions.size();
                // The double modulo keeps the index in range even for a negative number. With 100
                // questions, -1 gives 99 and 250 gives 50.
                numOfQuestion = ((opponentData.getNumOfQuestion() % size) + size) % size;
            }
            if (isSounds)
                mpNewQuest.start();
            // Slides the question and the answers out and back in.
            animate();
            tv_quest.setText(triviaQuestions.get(numOfQuestion).getQuestion());
            b_answers[0].setText(triviaQuestions.get(numOfQuestion).getAnswer1());
            b_answers[1].setText(triviaQuestions.get(numOfQuestion).getAnswer2());
            b_answers[2].setText(triviaQuestions.get(numOfQuestion).getAnswer3());
            b_answers[3].setText(triviaQuestions.get(numOfQuestion).getAnswer4());
            // Clears the green, red, blue and yellow marks left by the reveal.
            tv_myName.setBackground(getDrawable(R.drawable.p3));
            tv_uName.setBackground(getDrawable(R.drawable.p3));
            tv_myScore.setText(String.valueOf(myScore));
            tv_uScore.setText(String.valueOf(opponentScore));
            tv_myTime.setText(String.valueOf(numOfSeconds));
            tv_uTime.setText(String.valueOf(opponentSeconds));

            // Re-enables every answer, since a catch or a 50:50 disabled some in the last round.
            for (int i = 0; i < b_answers.length; i++) {
                b_answers[i].setEnabled(true);
                b_answers[i].setBackground(getDrawable(R.drawable.p8));
            }
            // A help that was already used this game stays hidden.
            if (!isPressHalf)
                half.setVisibility(View.VISIBLE);
            if (!isPressCatch)
                catchOpponent.setVisibility(View.VISIBLE);
            // Restores the plain answer labels that the reveal replaced with percentages.
            tv_answer1.setText(".1");
            tv_answer1.setTextColor(Color.BLACK);
            tv_answer2.setText(".2");
            tv_answer2.setTextColor(Color.BLACK);
            tv_answer3.setText(".3");
            tv_answer3.setTextColor(Color.BLACK);
            tv_answer4.setText(".4");
            tv_answer4.setTextColor(Color.BLACK);

            // Stays STATE_TIME_END unless answerClick or pressHelp replaces it before the
            // countdown ends.
            playerPress = STATE_TIME_END;
            isSuccess = false;
            // Opens the round for input. answerClick and pressHelp ignore clicks once it is true.
            isPress = false;
            mSecondsLeft = QUESTION_DURATION;
            screenBeforeGame.setVisibility(View.GONE);
            screenGame.setVisibility(View.VISIBLE);
            tv_timeQuest.setText(String.valueOf(mSecondsLeft));

            // Calls gameTick once a second. It stops when the seconds run out or when gameTick has
            // released hInGame.
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (mSecondsLeft <= 0)
                        return;
                    gameTick();
                    if (hInGame != null)
                        hInGame.postDelayed(this, 1000);
                }
            };
            hInGame = new Handler();
            hInGame.postDelayed(runnable, 1000);
        } else {
            gameOver();
        }
    }

    private boolean isAnswerIndex(int index) {
        // Excludes every negative code, so only values that can index b_answers pass.
        return index >= 0 && index < b_answers.length;
    }

    private void animate() {
        for (int i = 0; i < b_answers.length; i++) { //start opening animations
            // Each view moves 1000 px right and back within 300 ms.
            ObjectAnimator moveXAnimator = ObjectAnimator.ofFloat(b_answers[i], TRANSLATION_X, 0, 1000, 0);
            moveXAnimator.setDuration(300);
            moveXAnimator.start();
        }
        ObjectAnimator moveXAnimator = ObjectAnimator.ofFloat(tv_quest, TRANSLATION_X, 0, 1000, 0);
        moveXAnimator.setDuration(300);
        moveXAnimator.start();
    }

    private void gameOver() {
        // Set first because finish() leads to onPause, which would otherwise charge a forfeit.
        isFinishLegal = true;
        int trophies;
        int sign;
        Intent endGame = new Intent(this, EndGameActivity.class);
        // A win needs more points, or equal points and less total time. For example, 5:5 with 32 s
        // against 40 s is a win.
        if (myScore > opponentScore || (myScore == opponentScore && numOfSeconds < opponentSeconds)) { //i won
            System.out.println("you win the game");
            sign = WIN_GAME;
            trophies = saveDataPlayerWin();
        } else if (myScore < opponentScore || (myScore >= opponentScore && numOfSeconds > opponentSeconds)) {//lose
            System.out.println("you lose the game");
            sign = LOSE_GAME;
            trophies = saveDataLose();
        } else {//draw game
            System.out.println("the game ended in draw");
            sign = DRAW_GAME;
            if (isStronger == WIN_GAME) {
                if (isSounds)
                    mpBadFail.start();
                trophies = -5;
                setTrophies(-5);
            }
            else if (isStronger == LOSE_GAME){
                if (isSounds)
                    mpGoodSuccess.start();
                trophies = 5;
                setTrophies(5);
            }
            else
                trophies = 0;
            // Only a draw sends isStronger, because its trophy change depends on the league
            // comparison.
            endGame.putExtra("isStronger", isStronger);
        }


        endGame.putExtra("my name", getNickName());
        endGame.putExtra("opponent name", opponentData.getNickname());
        endGame.putExtra("trophies", trophies);
        endGame.putExtra("result", sign);
        endGame.putExtra("opponent score", opponentScore);
        endGame.putExtra("my score", myScore);
        endGame.putExtra("my time", numOfSeconds);
        endGame.putExtra("opponent time", opponentSeconds);
        endGame.putExtra("sign", STATE_LEGAL);
        // The local totals go to the user's node after the trophy change has been stored.
        fUser.child("diamonds").setValue(getDiamonds()); //for the diamonds data
        fUser.child("trophies").setValue(getTrophies()); //for leader board
        fContinueGames.setValue(null); //delete data of this game in firebase
        startActivity(endGame);
        finish();
    }

    private void gameTick() {
        // Called once a second by the question runnable. It counts down and ends the round at 0.
        if (mSecondsLeft > 0)
            mSecondsLeft--;

        // After an answer or a catch the countdown is replaced by a waiting message.
        if (isPress || playerPress == STATE_CATCH) {
            tv_timeQuest.setText("חכה לתוצאה...");
        } else {
            if (mSecondsLeft > 0)
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_timeQuest.setText(String.valueOf(mSecondsLeft));
                    }
                });
        }
        // Clears any queued run of the countdown before it re-posts itself, so at most one stays
        // pending.
        hInGame.removeCallbacks(runnable);

        if (mSecondsLeft <= 0) {
            hInGame = null;
            // Only a real answer is counted. The field name comes from CLICK_ANSWERS[playerPress].
            if (playerPress >= 0) {
                //count the chosen answer of this question
                DocumentReference questRef = db.collection("questions").document(triviaQuestions.get(numOfQuestion).getId());
                questRef.update(CLICK_ANSWERS[playerPress], FieldValue.increment(1))
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Log.d(TAG, "DocumentSnapshot successfully updated!");
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Log.w(TAG, "Error updating document", e);
                            }
                        });
            }
            // Closes input for the wait and the reveal.
            isPress = true;
            // Points are settled as follows. A correct answer scores here. A catch is settled at
            // the reveal. Running out of time adds the full 10 seconds, while answered rounds
            // already added their time in answerClick.
            if (isSuccess)
                myScore++;
            else if (playerPress == STATE_CATCH) {
                tv_timeQuest.setText("תופס את היריב...");
            } else if (playerPress == STATE_TIME_END) {
                tv_timeQuest.setText("חבל עבר הזמן!");
                numOfSeconds += QUESTION_DURATION;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The creator draws indexes until it finds an unused one, and sends it with this
            // round's result. The joined player sends -1 because it never chooses questions.
            if (isCreator) {
                //make key for next question
                do {
                    numNextQuestion = (int) (Math.random() * triviaQuestions.size());
                } while (numberOfQuestions.contains(numNextQuestion));
                numberOfQuestions.add(numNextQuestion);
                //send data to firebase
                fContinueGames.getParent().child("creator").setValue(new UserDataInGame(getNickName(), getTrophies(), myScore, numOfSeconds, playerPress, numNextQuestion));
            } else //you are joined
                fContinueGames.getParent().child("joined").setValue(new UserDataInGame(getNickName(), getTrophies(), myScore, numOfSeconds, playerPress, -1));


            // From here the next opponent snapshot is taken directly. opponentHere records whether
            // one arrived during the wait.
            opponentHere = false;
            isReady = true;
            if (pendingData != null) //the opponent's answer came first: go on with it now
                eventContinueGame.onDataChange(pendingData);
            // Checks once a second. The first run after the opponent's data arrives stops the
            // wait. If no data arrives, time runs 5 to 0 and the sixth run, about six seconds
            // after sending, ends in a win by resign.
            Runnable runnableWait = new Runnable() {
                int time = 5;

                @Override
                public void run() {
                    if (time <= 0) {
                        if (!opponentHere) //still not ready
                        {
                            winBecauseResign();
                        }
                        hTimeToWait = null;
                    } else {
                        if (opponentHere) { //the opponent answered, eventContinueGame already continues the game
                            hTimeToWait = null;
                            return;
                        }
                        time--;
                        hTimeToWait.postDelayed(this, 1000);
                    }
                }
            };
            hTimeToWait = new Handler();
            hTimeToWait.postDelayed(runnableWait, 1000);
        }
    }

    private void winBecauseResign() {

        // Set before finish() so the following onPause does not charge a loss.
        isFinishLegal = true;
        System.out.println("in resign");
        // Both players' children are removed from the game node.
        fStartGames.child("creator").setValue(null);
        fStartGames.child("joined").setValue(null);
        Intent win = new Intent(this, EndGameActivity.class);
        int trophies = saveDataPlayerWin();
        System.out.println("the player won because the second player resign and win: " + trophies + " trophies");
        // WIN_GAME in the "sign" slot tells EndGameActivity that this was a resign win and not a
        // normal ending.
        win.putExtra("sign", WIN_GAME);
        win.putExtra("trophies", trophies);
        win.putExtra("my name", getNickName());
        // Read from the label set at the green light.
        win.putExtra("opponent name", tv_uName.getText().toString());

        startActivity(win);
        finish();
    }

    /**
     * Click handler for all four answer buttons. Only the first click of a round counts.
     */
    public void answerClick(View v) {
        if (isSounds)
            mpEnterButton.start();
        if (!isPress) {
            // Adds the seconds taken to answer. A click with 7 seconds left adds 3.
            numOfSeconds += (QUESTION_DURATION - mSecondsLeft);
            isPress = true;
            half.setVisibility(View.INVISIBLE);
            catchOpponent.setVisibility(View.INVISIBLE);
            // All answers are disabled and only the chosen one is enabled again, so it stays shown
            // as active.
            for (int i = 0; i < b_answers.length; i++)
                b_answers[i].setEnabled(false);
            switch (v.getId()) {
                case R.id.b_answer1:
                    b_answers[0].setEnabled(true);
                    // The solution is 1-based while playerPress is the 0-based button index.
                    if (triviaQuestions.get(numOfQuestion).getSolution() == 1) {
                        isSuccess = true;
                    }
                    playerPress = 0;

                    break;
                case R.id.b_answer2:
                    b_answers[1].setEnabled(true);
                    if (triviaQuestions.get(numOfQuestion).getSolution() == 2) {
                        isSuccess = true;
                    }
                    playerPress = 1;

                    break;
                case R.id.b_answer3:
                    b_answers[2].setEnabled(true);

                    if (triviaQuestions.get(numOfQuestion).getSolution() == 3) {
                        isSuccess = true;
                    }
                    playerPress = 2;


                    break;
                case R.id.b_answer4:
                    b_answers[3].setEnabled(true);

                    if (triviaQuestions.get(numOfQuestion).getSolution() == 4) {
                        isSuccess = true;
                    }
                    playerPress = 3;

                    break;

            }
        }
    }

    public void pressHelp(View v) {
        if (isSounds)
            mpHelps.start();
        // Neither help works after an answer. A catch disables the answers, so the two helps
        // cannot both be used in the same round.
        if (isPress) //this round's answer was already given or sent
            return;
        // A catch gives up answering and bets that the opponent is wrong. It adds nothing to
        // numOfSeconds, since only timeouts and clicks add time.
        if (v.getId() == R.id.ib_catch) {
            for (int i = 0; i < b_answers.length; i++) //disable the options
                b_answers[i].setEnabled(false);
            catchOpponent.setVisibility(View.INVISIBLE);
            playerPress = STATE_CATCH;
            isPressCatch = true;
        } else if (v.getId() == R.id.ib_50_50) {
            boolean isDifferent;
            int a, b;
            int[] options = new int[3];
            int i = 0;
            for (int j = 0; j < 4; j++) { //add to array the incorrect options
                if ((triviaQuestions.get(numOfQuestion).getSolution() - 1) != j) {
                    options[i] = j;
                    i++;
                }
            }
            do {
                do {
                    a = (int) (Math.random() * 3);
                    b = (int) (Math.random() * 3);
                } while (a == b);
                isDifferent = true;
            } while (!isDifferent);
            b_answers[options[a]].setEnabled(false);
            b_answers[options[b]].setEnabled(false);
            isPressHalf = true;
        }
        // Either help hides the 50:50 button for the rest of the round. displayQuestion shows it
        // again next round only if the 50:50 itself is still unused.
        half.setVisibility(View.INVISIBLE);
    }


    private int saveDataLose() { //calculate and save the points that the player lose
        //save consecutive wins=0
        editor = sharedPref.edit();
        editor.putInt(getString(R.string.my_consecutive_wins), 0);
        editor.apply();
        // Every branch below replaces this value. The result is returned as a negative change.
        int lostTrophies = 5;
        if (isStronger == WIN_GAME) //i have better league,the points will be bigger
        {
            // The stronger player loses more. A gap of 1 gives 60 - 20 = 40, a gap of 5 gives 80,
            // and any total above 100 is cut to 80.
            lostTrophies = 50 + leagueGap * 10;
            lostTrophies = lostTrophies > 100 ? 80 : lostTrophies - 20;
        } else if (isStronger == LOSE_GAME) { //opponent have better league,the points will be lower
            // The weaker player loses less. A gap of 1 gives 20, and a gap of 3 or more gives the
            // floor of 5.
            lostTrophies = 50 - (leagueGap * 10) - 20;
            lostTrophies = lostTrophies >= 5 ? lostTrophies : 5;
        } else
            lostTrophies = 30;
        int trophies = -lostTrophies;
        setTrophies(trophies);
        return trophies;
    }

    private int saveDataPlayerWin() { // save the information that the player won and calculate the trophies he gets
        //save number of wins ,consecutive wins
        int trophies;
        editor = sharedPref.edit();
        // Wins and the win streak are counted before the trophies are worked out.
        editor.putInt(getString(R.string.my_multi_game_wins), getWins() + 1);
        editor.apply();
        editor.putInt(getString(R.string.my_consecutive_wins), getConsecutiveWins() + 1);
        editor.apply();

        //trophies by the league gap
        trophies = 50;
        // A gap of 2 gives 30 trophies to the stronger player and 70 to the weaker one. The result
        // is then clamped to the range 5 to 100.
        if (isStronger == WIN_GAME) //i have better league,the points will be lower
            trophies = 50 - (leagueGap * 10);
        else if (isStronger == LOSE_GAME) //opponent have better league,the points will be bigger
            trophies = 50 + (leagueGap * 10);

        // For example, a weaker player with a gap of 6 earns 110, which is cut to 100, and a
        // stronger player earns -10, which becomes 5.
        trophies = trophies > 100 ? 100 : trophies;
        trophies = trophies < 5 ? 5 : trophies;
        setTrophies(trophies);
        return trophies;
    }

    //getters
    private int getGames() {
        // Counts started matches, and eventContinueGame adds one at each green light.
        return sharedPref.getInt(getString(R.string.my_multi_games), 0);
    }

    private long getTrophies() {
        // Returns -1 when the player has no stored trophies. setTrophies adds its change to that
        // value.
        return sharedPref.getLong(getString(R.string.my_trophies), -1);
    }

    private String getNickName() {
        return sharedPref.getString(getString(R.string.my_nickname), "");
    }

    private int getWins() {
        return sharedPref.getInt(getString(R.string.my_multi_game_wins), 0);
    }

    private int getConsecutiveWins() {
        return sharedPref.getInt(getString(R.string.my_consecutive_wins), 0);
    }

    private int getDiamonds() {
        // Returns -1 when no diamonds are stored. eventContinueGame subtracts one from whatever is
        // returned.
        return sharedPref.getInt(getString(R.string.my_diamonds), -1);
    }

    //setters
    private void setTrophies(long numOfTrophies) {
        System.out.println("points won/lose: " + numOfTrophies);
        // Adds the change to the stored total and floors it at 0. For example, 20 + (-30) is
        // stored as 0.
        numOfTrophies += getTrophies();
        editor = sharedPref.edit();
        if (numOfTrophies > 0)
            editor.putLong(getString(R.string.my_trophies), numOfTrophies);
        else
            editor.putLong(getString(R.string.my_trophies), 0);
        editor.apply();
    }

    @SuppressLint("SetTextI18n")
    private void keepScreenOn() { //make sure the screen not turned off when this activity is active
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void setWindows() { //without all the bars of the top and bottom of the screen
        decorView = getWindow().getDecorView();
        int uiOption = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // Hides the status and navigation bars. With sticky immersive mode they come back only
        // briefly on a swipe.
        decorView.setSystemUiVisibility(uiOption);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // When the full-screen flag is gone, the bars are showing, so the flags are set
                // again.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                    decorView.setSystemUiVisibility(uiOption);
            }
        });
    }
}
