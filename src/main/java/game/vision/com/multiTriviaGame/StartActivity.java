/*
 * Main hub of the app: a five-page ViewPager (store, leaderboards, play, add question, settings)
 * that opens on the play page. It also offers the public methods those pages call for sounds,
 * music, nickname changes, rating the app, rewarded ads and opening other screens. onStart sends a
 * signed-out user to LoginActivity. If the uid saved in preferences does not match the signed-in
 * user, it loads that user's record from Firebase into the default shared preferences and restarts
 * itself; otherwise it uploads the local profile to users/<uid>. The preferences hold nickname,
 * diamonds, trophies and points, and the reward handlers add diamonds there.
 */
package game.vision.com.multiTriviaGame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class StartActivity extends AppCompatActivity implements RewardedVideoAdListener {
    private static final String TAG="StartActivity";
    private ViewPager viewPager;
    private FirebaseAuth mAuth;
    private FirebaseUser user;
    private DatabaseReference fRoot, fUsers;
    /**
     * One editor, created in onCreate, is shared by every write below; each put is followed by
     * apply().
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPref;
    private MediaPlayer mpEnterButton, mpFragmentsButton;
    private RewardedVideoAd mRewardedVideoAd;
    private View decorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        viewPager = findViewById(R.id.container);
        setUpViewPager(viewPager);

        mAuth = FirebaseAuth.getInstance();
        fRoot = FirebaseDatabase.getInstance().getReference();
        fUsers = FirebaseDatabase.getInstance().getReference().child("users");

        sharedPref = getPreferences(Context.MODE_PRIVATE);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = sharedPref.edit();

        // Index 2 is Fragment_play, the third page added in setUpViewPager.
        setViewPager(2);

        MobileAds.initialize(this,
                "ca-app-pub-0000000000000000~0000000000");

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is attached before the first load, so load and reward callbacks reach this
        // activity.
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        loadRewardedVideoAd();

        mpEnterButton = MediaPlayer.create(this, R.raw.enter_button);
        mpFragmentsButton = MediaPlayer.create(this, R.raw.fragment_button);

    }
    @Override
    protected void onStart() {
        super.onStart();

        // Builds the question stock and logs the first question; get(0) throws if the returned
        // list is empty.
        ArrayList<TriviaQuestion> questions = new QuestionsStock().getTriviaQuestion();

        Log.d(TAG, questions.get(0).getId() +
                "-" + questions.get(0).getQuestion());

        user = mAuth.getCurrentUser();

        // With no signed-in user, login is started and the method returns so that no database
        // access below runs with a null user.
        if(user == null) {
            System.out.println("user is null");
            startActivity(new Intent(this,LoginActivity.class));
            finish();
            return;
        }

        // A missing id key reads as "" and is compared with the uid; when they differ, the profile
        // is pulled from the server, and that read later restarts the activity.
        if(!sharedPref.getString(getString(R.string.my_id),"").equals(user.getUid())){
            readUserData();
            try {
                // Blocks the calling thread for one second after the asynchronous read has
                // started.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        else{
            // When the saved id matches, the whole users/<uid> node is overwritten with local
            // values; keys missing locally are sent as -1 (or "" for the name).
            fUsers.child(user.getUid())
                    .setValue(new UserData(user.getUid(),getNickName(), getTrophies() , getPoints(), getDiamonds()));

        }
    }

    @Override
    protected void onResume() {
        setWindows();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }



    @Override
    protected void onDestroy() {
        mpFragmentsButton.release();
        mpEnterButton.release();
        super.onDestroy();
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // True only when there is an active network and it reports connected.
        return netInfo != null && netInfo.isConnected();
    }

    private void readUserData(){
        // Reads the entire database root once, then picks out users/<uid> from the snapshot.
        fRoot.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                UserData userData = dataSnapshot.child("users").child(user.getUid()).getValue(UserData.class);
                // For a user with no server record, a new one is created with the local nickname,
                // 0 trophies, 0 points and 10 diamonds and written back, and both rank labels are
                // reset to "-".
                if(userData==null){
                    userData = new UserData(user.getUid(), sharedPref.getString(getString(R.string.my_nickname),""), 0,0,10);
                    fRoot.child("users").child(user.getUid()).setValue(userData);
                    editor.putString(getString(R.string.my_trophies_rank), "-");
                    editor.apply();
                    editor.putString(getString(R.string.my_points_rank), "-");
                    editor.apply();
                }
                else System.out.println(userData);

                // Copies the record into preferences; saving the uid makes the next onStart take
                // the upload branch instead of reading again.
                editor.putString(getString(R.string.my_id), user.getUid());
                editor.apply();
                editor.putString(getString(R.string.my_nickname), userData.getName());
                editor.apply();
                editor.putInt(getString(R.string.my_diamonds),userData.getDiamonds());
                editor.apply();
                editor.putLong(getString(R.string.my_trophies), userData.getTrophies());
                editor.apply();
                editor.putLong(getString(R.string.my_points), userData.getPoints());
                editor.apply();

                // Restarts the activity with its own intent so onCreate and onStart run again with
                // the new preference values.
                finish();
                startActivity(getIntent());
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w(TAG, "Failed to read value.", databaseError.toException());
                // On a failed read the error is logged and the activity closes without restarting.
                finish();
            }
        });
    }
    public String displayNickname() {
        return sharedPref.getString(getString(R.string.my_nickname), "");
    }
    public void disconnect() {
        mAuth.signOut();
        startActivity(new Intent(this,LoginActivity.class));
        finish();
    }
    @Override
    public void onBackPressed() {
        // Back asks for confirmation; the positive button finishes the activity, and the negative
        // one only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("אתה בטוח רוצה לצאת?")
                .setTitle("יציאה מהמשחק")
                .setPositiveButton("כן", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton("לא", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });
// Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void toast(String str){
        Toast.makeText(this,str,Toast.LENGTH_LONG).show();
    }

    private void setUpViewPager(ViewPager viewPager){
        // Only the visible page is moved to the resumed state; the pages beside it stay started.
        SectionStatePagerAdapter adapter = new SectionStatePagerAdapter(getSupportFragmentManager(),FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The order of these adds fixes the page indices 0 to 4 used by setViewPager.
        adapter.add(new Fragment_store(), "fragment_store");
        adapter.add(new Fragment_leaderBoards(), "fragment_leaderBoards");
        adapter.add(new Fragment_play(), "fragment_play");
        adapter.add(new Fragment_addQuest(), "fragment_add_quest");
        adapter.add(new Fragment_settings(), "fragment_settings");
        viewPager.setAdapter(adapter);
        // The pages' tab buttons still use getActivity() after moving the pager, so no page may
        // be dropped.
        viewPager.setOffscreenPageLimit(adapter.getCount() - 1);
    }
    public void setViewPager(int fragmentNumber){
        viewPager.setCurrentItem(fragmentNumber);
    }
    public void onStartSingleMatchClicked(View view) {
        enterButton();
        startActivity(new Intent(this,SingleGameActivity.class));
    }
    public void onStartMultiMatchClicked(View view) {
        enterButton();
        startActivity(new Intent(this,PlayMultiGameActivity.class));
    }
    public void getBoardTrophies() {
        startActivity(new Intent(this,LeaderBoardTrophies.class));
    }
    public void getBoardPoints() {
        startActivity(new Intent(this,LeaderBoardPoints.class));
    }

    /**
     * These getters default to -1 when a key is missing, and the values are uploaded as they are
     * in onStart.
     */
    private long getTrophies() {
            return sharedPref.getLong(getString(R.string.my_trophies), -1);
    }
    private long getPoints() {
        return sharedPref.getLong(getString(R.string.my_points), -1);
    }
    private String getNickName() {
        return sharedPref.getString(getString(R.string.my_nickname), "");
    }
    private int getDiamonds() { return sharedPref.getInt(getString(R.string.my_diamonds), -1); }
    public boolean getSound(){
        return sharedPref.getBoolean(getString(R.string.my_sounds), true);
    }
    public boolean getMusic(){
        return sharedPref.getBoolean(getString(R.string.my_music), true);
    }

    /**
     * Opens the app's store page and at once adds 10 diamonds and sets the rate flag, without
     * waiting for a rating, e.g. 5 diamonds become 15, and a missing key (-1) becomes 9.
     */
    public void linkToGame() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=game.vision.com.multiTriviaGame"));
        startActivity(browserIntent);
        editor.putInt(getString(R.string.my_diamonds), getDiamonds()+10);
        editor.apply();
        editor.putBoolean(getString(R.string.rate_app), true);
        editor.apply();

    }

    public boolean isRateApp(){
        // False until linkToGame has run.
        return sharedPref.getBoolean(getString(R.string.rate_app), false);
    }

    private void setWindows(){

        decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }
        });
    }

    public void setSounds(boolean b) {
        editor.putBoolean(getString(R.string.my_sounds), b);
        editor.apply();
    }

    public void enterButton() {
        if(getSound()) mpEnterButton.start();
    }

    public void fragmentButton() {
        if (getSound()) mpFragmentsButton.start();
    }

    public void updateNickname(String nickname) {
        // The nickname must be 2 to 12 characters inclusive, e.g. "ab" passes and "a" is rejected
        // with a toast.
        if (nickname.length() < 2 || nickname.length() > 12){
            Toast.makeText(this, "הכינוי אינו תקין, חייב להיות בין 2 ל-12 תווים", Toast.LENGTH_SHORT).show();
        }
        else {
            editor.putString(getString(R.string.my_nickname), nickname);
            editor.apply();
            // Only the name child on the server changes, and the other fields keep their values;
            // this relies on user having been set in onStart.
            fUsers.child(user.getUid()).child("name").setValue(nickname);
            Toast.makeText(this, "הכינוי עודכן בהצלחה", Toast.LENGTH_SHORT).show();
        }
    }


    public void setMusic(boolean b) {
        editor.putBoolean(getString(R.string.my_music), b);
        editor.apply();
    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build());
    }

    public void setAd() {
        // Does nothing if no ad has finished loading yet.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Each closed ad triggers a new load, so a later setAd call can show another.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Each reward adds one diamond, whatever the amount in rewardItem.
        editor.putInt(getString(R.string.my_diamonds), getDiamonds() + 1);
        editor.apply();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    public Context getContext(){ return this; }

}
