/*
 * Creates an account with Firebase Auth from the typed email and password after local checks,
 * playing button sounds only while the sounds preference is on. The field checks run before any
 * network call, and the server's answer arrives on a listener tied to this activity; success saves
 * the trimmed nickname to the default preferences and finishes, failure shows the server's message
 * and keeps the screen open. Every resume puts the window back into immersive fullscreen.
 */
package game.vision.com.multiTriviaGame;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Screen that creates a Firebase Auth account. On success the nickname is kept in the preferences
 * for StartActivity, and the screen closes, so LoginActivity carries the signed-in user on.
 */
public class RegisterActivity extends AppCompatActivity {

    private FirebaseAuth mAuth;
    private EditText etEmail, etPassword, etNickname;

    private MediaPlayer mpEnterButton, mpReturnButton;
    private SharedPreferences sharedPref;

    private View decorView;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mpReturnButton.release();
        mpEnterButton.release();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        etEmail = findViewById(R.id.et_email);
        etPassword = findViewById(R.id.et_password);
        etNickname = findViewById(R.id.et_nickname);
        mAuth = FirebaseAuth.getInstance();

        mpEnterButton = MediaPlayer.create(this, R.raw.enter_button);
        mpReturnButton = MediaPlayer.create(this, R.raw.return_button);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    @Override
    public void onBackPressed() {
        if (getSound())
            mpReturnButton.start();

        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        setWindows();
        super.onResume();
    }

    /**
     * Read from preferences on each call, default on, so a change in settings applies without
     * recreating the screen.
     */
    public boolean getSound() {
        return sharedPref.getBoolean(getString(R.string.my_sounds), true);
    }

    public void register(View view) {
        if (getSound())
            mpEnterButton.start();

        // All three fields are trimmed, the password included, so spaces typed around it are not
        // part of the account's password.
        String email = etEmail.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String nickname = etNickname.getText().toString().trim();
        // Empty email or password is reported first; only then is the trimmed nickname's length
        // checked against 2 to 12 characters: "D" fails, "Dana" passes, 13 characters fail.
        if (email.equals("") || password.equals("")) {
            Toast.makeText(this, "האימייל או הסיסמה ריקים", Toast.LENGTH_SHORT).show();
        }
        else if (nickname.length() < 2 || nickname.length() > 12) {
            Toast.makeText(this, "הכינוי אינו תקין, חייב להיות בין 2 ל-12 תווים", Toast.LENGTH_SHORT).show();
        }
        else {
            // Passing the activity scopes the listener to it, so Firebase drops the listener when
            // the activity stops and a late answer does not touch a closed screen.
            mAuth.createUserWithEmailAndPassword(email, password)
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                sharedPref.edit().putString(getString(R.string.my_nickname), nickname).apply();
                                finish();
                            } else {
                                // The exception's message is shown as is, so its wording comes
                                // from Firebase.
                                Toast.makeText(RegisterActivity.this, task.getException().getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        }
    }

    private void setWindows() {

        decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener(){
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0){
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }
        });
    }
}
