/*
 * Entry screen: checks connectivity, plays an entry sound and checks whether a Firebase user is
 * already signed in. If so, it stores that user's rank by trophies and by points in the default
 * preferences, loads every ready trivia question from Firestore into the QuestionsStock list, and
 * opens StartActivity. Without a signed-in user it swaps the splash layout for the login form; a
 * successful email sign-in then follows the same path. Separate buttons open registration and
 * password recovery. Sound effects follow the my_sounds preference, and onResume keeps the window
 * in immersive fullscreen.
 */
package game.vision.com.multiTriviaGame;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";
    private EditText etEmail;
    private EditText etPassword;
    private FirebaseAuth mAuth;
    private FirebaseFirestore db;
    private LinearLayout screenStart;
    /**
     * Hidden in onCreate and shown only when updateRatingPlayer finds no signed-in user;
     * screenStart is hidden at that point.
     */
    private View screenLogin;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPref;
    /**
     * Holds users in the ascending order returned by the query; the rank is counted from the end.
     */
    private ArrayList<UserData> usersByTrophies;
    private ArrayList<UserData> usersByPoints;

    private View decorView;
    private MediaPlayer mpEnterButton;
    /**
     * Built once here; the question-loading callback uses it to open StartActivity.
     */
    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        db = FirebaseFirestore.getInstance();
        etEmail = findViewById(R.id.et_email);
        etPassword = findViewById(R.id.et_password);
        mAuth = FirebaseAuth.getInstance();
        screenStart = findViewById(R.id.screen_start_app);
        screenLogin = findViewById(R.id.screen_login);
        screenLogin.setVisibility(View.GONE);

        sharedPref = getPreferences(Context.MODE_PRIVATE);
        // The second assignment wins, so all preference reads and writes here use the app-wide
        // default preferences.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        //user rating by trophies
        usersByTrophies = new ArrayList<>();
        //for points
        usersByPoints = new ArrayList<>();
        mpEnterButton = MediaPlayer.create(this, R.raw.enter_button);
        intent = new Intent(LoginActivity.this,StartActivity.class);

        // Starts the Mobile Ads SDK; the completion callback does nothing.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        //check network connection
        if (isOnline()) {
            // Created whether or not sounds are on, so the else branch must release it to free the
            // player.
            MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.enter);
            if (getSound()) {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release(); //released once the entry sound was heard
                    }
                });
                mediaPlayer.start();
            }
            else
                mediaPlayer.release();
            // if the player is already logged in, load ranks and start
            updateRatingPlayer();
        } else {
            // Without a connection nothing else runs: the splash stays visible and the login form
            // stays hidden.
            Toast.makeText(this, "אתה לא מחובר לרשת, תתחבר ונסה שנית", Toast.LENGTH_LONG).show();
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network; the null check
        // treats that as offline.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    @Override
    protected void onResume() {
        setWindows();
        super.onResume();
    }

    /**
     * A private no-argument overload of Activity.startActivity. The call with intent inside the
     * callback resolves to the framework method. It clears the list returned by
     * QuestionsStock().getTriviaQuestion() and then refills it.
     */
    private void startActivity() {
        db.collection("questions")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // On failure only a warning is logged. The screen neither navigates nor
                        // shows the login form, so the splash remains.
                        if (task.isSuccessful()) {
                            ArrayList<TriviaQuestion> questions = new QuestionsStock().getTriviaQuestion();
                            // (1)clear old questions list and  (2)Get all questions over again
                            questions.clear();
                            // Firestore returns whole-number fields as Long, which is why the
                            // numeric fields are cast that way. Documents whose ready field is
                            // false are skipped.
                            for (QueryDocumentSnapshot document : task.getResult()) {
                         // Save only ready questions
                                if (( Boolean ) document.get("ready"))
                                questions.add(new TriviaQuestion(
                                        document.getId(),
                                        ( String ) document.get("quest"),
                                        ( String ) document.get("answer1"),
                                        ( String ) document.get("answer2"),
                                        ( String ) document.get("answer3"),
                                        ( String ) document.get("answer4"),
                                        ( Long ) document.get("solution"),
                                        ( Long ) document.get("numOfAnswer1"),
                                        ( Long ) document.get("numOfAnswer2"),
                                        ( Long ) document.get("numOfAnswer3"),
                                        ( Long ) document.get("numOfAnswer4"),
                                        ( String ) document.get("topic")));
                            }
                            Log.d(TAG, "number of questions: " + questions.size());

                            startActivity(intent);
                            // Finishing removes the login screen from the back stack, so Back from
                            // StartActivity does not return here.
                            finish();
                        } else {
                            Log.w(TAG, "Error getting documents.", task.getException());
                        }
                    }
                });
    }
/**
 * Check if sound is on to play it
 *
 * @return true if sounds true
 */
public boolean getSound () {
    // Defaults to true when the preference is unset.
    return sharedPref.getBoolean(getString(R.string.my_sounds), true);
}

    /**
     * Click handler, hence the View parameter. Both fields are trimmed, and if either is then
     * empty no sign-in is attempted. On success, updateRatingPlayer finds the new current user and
     * goes on to load questions. On failure, a toast and a log entry leave the form in place for
     * another try.
     */
    public void enterApp(View view) {
        if (getSound()) {
            mpEnterButton.start();
        }

        String email = etEmail.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        if (!email.equals("") && !password.equals("")) {
            mAuth.signInWithEmailAndPassword(etEmail.getText().toString().trim(), etPassword.getText().toString().trim())
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                // Sign in success, updateRatingPlayer also starts the game
                                Log.d(TAG, "signInWithEmail:success");
                                updateRatingPlayer();
                            } else {
                                // If sign in fails
                                Log.w(TAG, "signInWithEmail:failure", task.getException());
                                Toast.makeText(LoginActivity.this, "האימייל או הסיסמה אינם נכונים", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            Toast.makeText(LoginActivity.this, "האימייל או הסיסמה ריקים", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * update the rank of the player by trophies and by points
     **/
    public void updateRatingPlayer() {

        FirebaseUser user = mAuth.getCurrentUser();
        // A null user means nobody is signed in, which routes to the login form below.
        if (user != null) {
            Query queryByTrophies, queryByPoints;
            //read rating players by trophies
            queryByTrophies = FirebaseDatabase.getInstance().getReference("users")
                    .orderByChild("trophies");
            //read rating players by points
            queryByPoints = FirebaseDatabase.getInstance().getReference("users")
                    .orderByChild("points");

            // Both listeners compute the same kind of rank. Because each is a single-value
            // listener, it runs once per updateRatingPlayer call.
            ValueEventListener trophiesListener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        usersByTrophies.clear(); //a later run counts the users anew
                        for (DataSnapshot ds : snapshot.getChildren()) {
                            UserData userData = ds.getValue(UserData.class);

                                usersByTrophies.add(userData);
                                }
                        // Walking from the end turns ascending order into a rank. With five users,
                        // j=4 is rank 1 and j=3 is rank 2, so a user at index 3 stores "2". The
                        // rank is saved as a string. If the user's id is absent, nothing is
                        // written and any earlier value stays.
                        int i = 0;
                        for (int j = usersByTrophies.size() - 1; j >= 0; j--) {
                            i++;
                            if (usersByTrophies.get(j).getId().equals(user.getUid())) {
                                editor = sharedPref.edit();
                                //save my rank position by trophies
                                editor.putString(getString(R.string.my_trophies_rank), String.valueOf(i));
                                editor.apply();
                            }
                        }
                        }
                    }

                // On a cancelled read, the listener shows a toast and finishes this activity;
                // question loading was already started separately.
                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    System.out.println("יש עומס על השרתים,נסה יותר מאוחר");
                    Toast.makeText(LoginActivity.this, "יש עומס על השרתים,נסה יותר מאוחר", Toast.LENGTH_LONG).show();
                    finish();
                }
            };
            //Get data of points for each user
            ValueEventListener pointsListener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        usersByPoints.clear(); //a later run counts the users anew
                        for (DataSnapshot ds : snapshot.getChildren()) {
                            UserData userData = ds.getValue(UserData.class);

                            usersByPoints.add(userData);
                        }
                        int i = 0;
                        // Same backwards count as for trophies: the user with the most points gets
                        // rank 1, stored under my_points_rank.
                        for (int j = usersByPoints.size() - 1; j >= 0; j--) {
                            i++;
                            if (usersByPoints.get(j).getId().equals(user.getUid())) {
                                editor = sharedPref.edit();
                                //save my rank position by points
                                editor.putString(getString(R.string.my_points_rank), String.valueOf(i));
                                editor.apply();
                            }
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    System.out.println("יש עומס על השרתים,נסה יותר מאוחר");
                    Toast.makeText(LoginActivity.this, "יש עומס על השרתים,נסה יותר מאוחר", Toast.LENGTH_LONG).show();
                    finish();
                }
            };
            // The two rank reads and the question load below are all started together.
            // startActivity() does not wait for the rank listeners, so a rank may be written after
            // StartActivity has opened.
            queryByTrophies.addListenerForSingleValueEvent(trophiesListener);
            queryByPoints.addListenerForSingleValueEvent(pointsListener);

            startActivity();
        } else {
            // Not signed in: the splash is replaced by the login form.
            screenStart.setVisibility(View.GONE);
            screenLogin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Plays the button sound and opens RegisterActivity. This screen is not finished, so Back
     * returns to it.
     */
    public void register(View view) {
        if (getSound()) {
            mpEnterButton.start();
        }
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);

    }

    /**
     * Opens ForgetPasswordActivity on top of this screen, after the optional button sound.
     */
    public void forgetPassword(View view) {
        if (getSound()) {
            mpEnterButton.start();
        }
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        startActivity(intent);

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the button-sound player created in onCreate.
        mpEnterButton.release();

    }

    /**
     * Enables immersive sticky fullscreen and restores it whenever the fullscreen flag is cleared.
     * It is called from onResume, so the flags are reapplied each time the screen returns.
     */
    private void setWindows() {
        decorView = getWindow().getDecorView();
        int uiOption =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOption);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN)==0){
                    decorView.setSystemUiVisibility(uiOption);
                }

            }
        });
    }
}
