/*
 * Shows the end screen of a two-player match from the intent extras: both names, scores, times, a
 * result message and a trophy change, with a win or loss sound when the sounds preference is on.
 * onStart branches on the "sign" extra: 2 means a finished match decided by "result", 1 means the
 * opponent quit and -1 means this player quit. The trophy text is built as an optional "+" prefix
 * followed by the "trophies" number. Every onStart also adds one to an ad counter kept in the
 * default preferences. The interstitial requested in onCreate is shown once it loads, if that
 * counter has reached 3.
 */
package game.vision.com.multiTriviaGame;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class EndGameActivity extends AppCompatActivity {

    private TextView tv_myName,tv_opponentName,tv_myScore,tv_opponentScore,
            tv_myTime,tv_opponentTime,tv_result,tv_trophies;

    private MediaPlayer mpBigSuccess,mpBigFail,mpReturnButton;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    private InterstitialAd mInterstitialAd;
    private View decorView;

    /**
     * These values are compared with the "result" and "isStronger" extras, and the first and last
     * also with "sign". Any other value leaves the result text unchanged.
     */
    private static final int WIN_GAME = 1, DRAW_GAME = 0, LOSE_GAME = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_game);

        tv_myName = findViewById(R.id.tv_myName);
        tv_opponentName = findViewById(R.id.tv_opponentName);
        tv_myScore = findViewById(R.id.tv_myScore);
        tv_opponentScore = findViewById(R.id.tv_opponentScore);
        tv_myTime = findViewById(R.id.tv_myTime);
        tv_opponentTime = findViewById(R.id.tv_opponentTime);
        tv_result = findViewById(R.id.tv_win_lose);
        tv_trophies = findViewById(R.id.tv_won_lose_trophies);

        sharedPref = getPreferences(Context.MODE_PRIVATE);
        // The default app-wide preferences hold the sounds flag and the ad counter, under the same
        // keys that EndGameSingleActivity reads and writes.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mpBigSuccess = MediaPlayer.create(this, R.raw.big_success);
        mpBigFail = MediaPlayer.create(this, R.raw.big_fail);
        mpReturnButton = MediaPlayer.create(this,R.raw.return_button);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-3696144081071720/2861885725");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // One editor is created here and reused for every write; each apply() updates the
        // in-memory preferences at once and saves to disk in the background.
        editor = sharedPref.edit();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Called on every onStart, so each call replaces the listener on the single ad object.
        listenerAd();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // getInt gives 0 when the key is absent, so a missing count prints as 0.
            int trophies = extras.getInt("trophies");
            tv_trophies.setText(""); // a return from the background writes the number anew
            tv_myName.setText(extras.getString("my name"));
            tv_opponentName.setText(extras.getString("opponent name"));

            //multi game
            if (extras.getInt("sign") == 2) {
                tv_myScore.setText(String.valueOf(extras.getInt("my score")));
                tv_opponentScore.setText(String.valueOf(extras.getInt("opponent score")));
                tv_myTime.setText(String.valueOf(extras.getInt("my time")));
                tv_opponentTime.setText(String.valueOf(extras.getInt("opponent time")));

                int result = extras.getInt("result");
                if (result == WIN_GAME) { //win

                    if (sharedPref.getBoolean(getString(R.string.my_sounds), true))
                        mpBigSuccess.start();

                    tv_result.setText("ניצחת! כל הכבוד :)");
                    // "+" is only a prefix; the trophy count is appended after the branches.
                    // Branches that don't set a prefix leave the view empty before it.
                    tv_trophies.setText("+");
                }
                else if (result == LOSE_GAME) {
                    if (sharedPref.getBoolean(getString(R.string.my_sounds), true))
                        mpBigFail.start();

                    tv_result.setText("חבל ): הפסדת,נסה שוב!");
                }
                else if (result == DRAW_GAME) { //draw
                    tv_result.setText("המשחק הסתיים בתיקו");

                    // On a draw, "isStronger" decides both the sound and the "+" prefix: the
                    // weaker player wins trophies, the stronger loses them. A value of 0 or a
                    // missing key gives neither.
                    int isStronger = extras.getInt("isStronger");
                    if (isStronger == LOSE_GAME) { //opponent stronger
                        tv_trophies.setText("+");
                        if (sharedPref.getBoolean(getString(R.string.my_sounds), true))
                            mpBigSuccess.start();
                    }
                    else if (isStronger == WIN_GAME) { //I'm stronger
                        if (sharedPref.getBoolean(getString(R.string.my_sounds), true))
                            mpBigFail.start();
                    }
                }
            }

            //opponent left the game
            else if (extras.getInt("sign") == WIN_GAME)
            {
                if (sharedPref.getBoolean(getString(R.string.my_sounds), true))
                    mpBigSuccess.start();

                tv_myScore.setText("-");
                tv_opponentScore.setText("-");
                tv_myTime.setText("-");
                tv_opponentTime.setText("-");
                tv_result.setText("היריב פרש מהמשחק,ניצחת!");
                tv_trophies.setText("+");
            }

            //I left the game
            else if (extras.getInt("sign") == LOSE_GAME)
            {
                if (sharedPref.getBoolean(getString(R.string.my_sounds), true))
                    mpBigFail.start();

                tv_myScore.setText("-");
                tv_opponentScore.setText("-");
                tv_myTime.setText("-");
                tv_opponentTime.setText("-");
                tv_result.setText("המשחק הופסק על ידך,הפסדת!");
            }

            // Joins the prefix with the number. With trophies 12, a win or an opponent quit gives
            // "+12", a loss gives "12", and a draw where isStronger is -1 gives "+12".
            tv_trophies.setText(tv_trophies.getText().toString() + trophies);
        }

        // This runs outside the extras check and the extras are never cleared here, so every
        // onStart adds one, including a return from the background.
        editor.putInt(getString(R.string.my_time_ads), getTimeAds() + 1);
        editor.apply();

    }

    @Override
    protected void onResume() {
        setWindows();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The three players are created once in onCreate and released only here.
        mpBigFail.release();
        mpBigSuccess.release();
        mpReturnButton.release();
        super.onDestroy();
    }

    /**
     * Plays the return sound when sounds are on, then closes the screen.
     */
    public void b_return(View view) {
        if (sharedPref.getBoolean(getString(R.string.my_sounds), true))
            mpReturnButton.start();

        finish();
    }

    /**
     * Attaches the ad callbacks; only onAdLoaded does anything.
     */
    private void listenerAd() {

        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {

                // A count of 3 or more (past 3 when an earlier load failed) shows the ad and resets
                // the counter to 0. The ad is requested once in onCreate, so the check runs when
                // that single load completes.
                if (getTimeAds() >= 3) {
                    mInterstitialAd.show();

                    editor.putInt(getString(R.string.my_time_ads), 0);
                    editor.apply();
                }

            }

            public void onAdClicked() {
            }

            public void onAdFailedToLoad(int errorCode) {
            }

            public void onAdOpened() {
            }

            public void onAdLeftApplication() {
            }

            public void onAdClosed() {
            }
        });
    }

    /**
     * Returns 0 when the counter has never been stored.
     */
    private int getTimeAds() {
        return sharedPref.getInt(getString(R.string.my_time_ads),0);
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode. It runs on each resume so the
     * flags are set again after the user comes back to the screen.
     */
    private void setWindows() {

        decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener(){
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // The system clears the fullscreen flag when it shows the bars, so the listener
                // puts the same flags back.
                if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0){
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }
        });
    }
}
