/*
 * Shows the result of a single-player game and stores its rewards. The extras are read once in
 * onCreate. On a win (boolean "sign"), onStart turns the "life", "time" and "help" extras into a
 * point total, awards diamonds by that total, and raises the stored points, wins and level. It
 * then writes diamonds and points to the realtime database under users/<uid> of the signed-in
 * user. A loss shows dashes and zeros instead. In both cases onStart counts one more game, adds
 * one to the shared ad counter and clears the extras, so rewards are granted once per screen. The
 * interstitial is handled as in EndGameActivity.
 */
package game.vision.com.multiTriviaGame;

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
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class EndGameSingleActivity extends AppCompatActivity{

    private TextView tvWinLose,tvWinPoints,
            tvWinDiamonds,tvBonusHelps,tvBonusTime,tvBonusLife;

    private MediaPlayer mpBigSuccess,mpBigFail,mpReturnButton;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    private FirebaseAuth mAuth;
    private InterstitialAd mInterstitialAd;
    private Bundle extras;

    /**
     * Base points every win gets before the bonuses are added.
     */
    private static final int WIN_POINTS = 5 * 10;

    private View decorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_single_game);

        tvBonusHelps = findViewById(R.id.tv_bonusHelps);
        tvBonusTime = findViewById(R.id.tv_bonusTime);
        tvWinLose = findViewById(R.id.tv_win_lose);
        tvWinPoints = findViewById(R.id.tv_win_points);
        tvBonusLife = findViewById(R.id.tv_bonusLife);
        tvWinDiamonds = findViewById(R.id.tv_win_diamonds);

        //לקלוט את הנתונים
        extras = getIntent().getExtras();

        mAuth = FirebaseAuth.getInstance();

        mpBigSuccess = MediaPlayer.create(this, R.raw.big_success);
        mpBigFail = MediaPlayer.create(this, R.raw.big_fail);
        mpReturnButton = MediaPlayer.create(this,R.raw.return_button);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-3696144081071720/2861885725");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onStart() {
        super.onStart();

        listenerAd();

        boolean sound = sharedPref.getBoolean(getString(R.string.my_sounds), true);
        FirebaseUser mUser = mAuth.getCurrentUser();
        // Points at this user's node, keyed by the uid of the current FirebaseAuth user.
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("users").child(mUser.getUid());
        // One editor is reused for every write below; apply() makes each value visible to the
        // getters at once.
        editor=sharedPref.edit();

        if (extras != null) {

            //won game
            if (extras.getBoolean("sign")) {
                if (sound)
                    mpBigSuccess.start();

                //set the result
                tvWinLose.setText("ניצחת (: כל הכבוד!");

                //bonus life
                int life = extras.getInt("life");
                tvBonusLife.setText(String.valueOf(life * 10)); //*10
                //bonus time
                int time = extras.getInt("time");
                tvBonusTime.setText(String.valueOf(time));
                //bonus helps
                int helps = extras.getInt("help");
                tvBonusHelps.setText(String.valueOf(helps * 50)); //*50
                //total
                int total = (life * 10) + WIN_POINTS + time + (helps * 50);

                //diamonds
                if (total >= 210) {
                    tvWinDiamonds.setText("+3");
                    editor.putInt(getString(R.string.my_diamonds), getDiamonds() + 3);
                }
                else {
                    tvWinDiamonds.setText("+1");
                    editor.putInt(getString(R.string.my_diamonds), getDiamonds() + 1);
                }
                editor.apply();

                //win points
                tvWinPoints.setText("+" + total);

                //update points
                editor.putLong(getString(R.string.my_points), getPoints() + total);
                editor.apply();

                //update wins in single games
                editor.putInt(getString(R.string.my_single_game_wins), getWins() + 1);
                editor.apply();

                //update level
                editor.putInt(getString(R.string.my_level), getLevel() + 1);
                editor.apply();

                //save data in the database

                mDatabase.child("diamonds").setValue(getDiamonds());
                mDatabase.child("points").setValue(getPoints());

            }
            else { //losing game
                if (sound)
                    mpBigFail.start();

                //set the result
                tvWinLose.setText("הפסדת :( נסה שוב!");
                //bonus life
                tvBonusLife.setText(R.string.line);
                //bonus time
                tvBonusTime.setText(R.string.line);
                //bonus helps
                tvBonusHelps.setText(R.string.line);
                //win points
                tvWinPoints.setText("0");
                //win diamonds
                tvWinDiamonds.setText("0");
            }

            //update games in single games
            editor.putInt(getString(R.string.my_single_games), getGames() + 1);
            editor.apply();

            editor.putInt(getString(R.string.my_time_ads), getTimeAds() + 1);
            editor.apply();
            // Counted once: a return from the background keeps the texts and adds nothing.
            extras = null;
        }
    }

    /**
     * Same key and default of 0 as the counter in EndGameActivity, so both screens add to one
     * count.
     */
    private int getTimeAds() {
        return sharedPref.getInt(getString(R.string.my_time_ads),0);
    }

    private void listenerAd() {

        //ad
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {

                // A count of 3 or more (past 3 when an earlier load failed) shows the ad and
                // resets the counter to 0.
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

    @Override
    protected void onResume() {
        setWindows();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the players that were created in onCreate.
        mpBigFail.release();
        mpBigSuccess.release();
        mpReturnButton.release();
        super.onDestroy();
    }

    /**
     * Starts at 1 when no level has been saved yet.
     */
    private int getLevel() {
        return sharedPref.getInt(getString(R.string.my_level),1);
    }
    private int getWins() {
        return sharedPref.getInt(getString(R.string.my_single_game_wins),0);
    }
    private int getGames() {
        return sharedPref.getInt(getString(R.string.my_single_games),0);
    }
    private long getPoints() {
        return sharedPref.getLong(getString(R.string.my_points),0);
    }
    private int getDiamonds() {
        return sharedPref.getInt(getString(R.string.my_diamonds),0);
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
     * Puts the window into sticky immersive fullscreen on every resume.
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
                // If the system clears the fullscreen flag, the listener sets the flags again.
                if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0){
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }
        });
    }
}
