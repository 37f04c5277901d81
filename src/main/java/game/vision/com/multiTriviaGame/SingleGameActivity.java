/*
 * Home screen for single-player mode: it shows the player's stored points, diamonds, rank, level
 * and single-game win rate, and starts PlaySingleGameActivity. All values are read from the
 * app-wide default shared preferences, the same store StartActivity writes. onCreate binds the
 * views, loads the banner ad and creates the two click-sound players. onStart fills in the win
 * rate and level, and onResume reapplies immersive mode and refreshes points, diamonds and rank,
 * so changes made by the game screen show up when the player comes back. onDestroy releases both
 * players.
 */
package game.vision.com.multiTriviaGame;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SingleGameActivity extends AppCompatActivity {
    private TextView tv_points,tv_diamonds, tv_rating, tvLevel, tvPercentWins;
    private SharedPreferences sharedPref;
    private MediaPlayer mpReturnButton, mpEnterButton;
    private View decorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_game);

        tv_points = findViewById(R.id.tv_points);
        tv_diamonds = findViewById(R.id.tv_diamonds);
        tv_rating = findViewById(R.id.tv_rating_place);
        sharedPref = getPreferences(Context.MODE_PRIVATE);
        // Only this default-preferences instance is kept, so the keys read here are the ones
        // StartActivity and the settings write.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        tvLevel = findViewById(R.id.tv_level);
        tvPercentWins = findViewById(R.id.tv_percentSuccess);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mpEnterButton = MediaPlayer.create(this, R.raw.enter_button);
        mpReturnButton = MediaPlayer.create(this, R.raw.return_button);

    }

    @Override
    protected void onStart() {
        super.onStart();
        int wins = getWins();
        int games = getGames();
        int level = getLevel();

        // With zero games the label shows "-" instead of dividing by zero; otherwise wins/games is
        // taken as a double, multiplied by 100 and truncated, e.g. 2 wins of 3 games gives 66.66,
        // shown as "66%".
        if (games==0) tvPercentWins.setText("-");
        else tvPercentWins.setText( (int)(((double)wins/games)*100) + "%");

        tvLevel.setText(String.valueOf(level));

    }

    @Override
    public void onBackPressed() {
        // The sound is started before super.onBackPressed() finishes the activity, so the click
        // begins while the screen closes.
        if (getSound()) mpReturnButton.start();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Players created in onCreate are freed here; neither may be started after this point.
        mpReturnButton.release();
        mpEnterButton.release();
    }

    @Override
    protected void onResume() {
        // Immersive flags are set on every resume because the system can clear them while the
        // activity is in the background.
        setWindows();
        super.onResume();
        // Reads points, diamonds and rank again on each resume rather than once in onCreate.
        updateDataPlayer();
    }

    public void play(View view) {
        if (getSound()) mpEnterButton.start();
        startActivity(new Intent(this, PlaySingleGameActivity.class));
    }

    public boolean getSound(){
        // A missing sound key counts as sound on.
        return sharedPref.getBoolean(getString(R.string.my_sounds), true);
    }

    private void updateDataPlayer(){
        tv_points.setText(String.valueOf(getPoints()));
        tv_diamonds.setText(String.valueOf(getDiamonds()));
        tv_rating.setText(getRank());
    }

    private String getRank(){
        // "-" is also the value StartActivity stores when a new user has no rank yet.
        return sharedPref.getString(getString(R.string.my_points_rank), "-");
    }

    private int getGames() {return sharedPref.getInt(getString(R.string.my_single_games), 0);}

    private int getWins() {return sharedPref.getInt(getString(R.string.my_single_game_wins), 0);}

    private int getLevel(){
        // Level starts at 1 when nothing has been stored yet.
        return sharedPref.getInt(getString(R.string.my_level), 1);
    }

    private long getPoints() {
        return sharedPref.getLong(getString(R.string.my_points), 0);
    }

    private int getDiamonds() { return sharedPref.getInt(getString(R.string.my_diamonds), 0); }

    private void setWindows(){

        decorView = getWindow().getDecorView();
        // Hides the status and navigation bars, lays content out behind them, and uses sticky
        // immersive mode so a swipe shows the bars only briefly.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // When the fullscreen bit is cleared, for example because the bars were brought
                // back, the same flags are applied again to hide them.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }
        });
    }

}
