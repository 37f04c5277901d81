/*
 * Lets the user ask FirebaseAuth to send a password-reset email to the address they type in.
 * sendEmail takes a View, trims the text and shows a prompt if it is empty. Otherwise it sends the
 * request and waits for the result: success shows a toast and closes the screen, failure shows the
 * exception's message. Button and back sounds follow the sounds flag in the default preferences,
 * and onResume keeps the window fullscreen.
 */
package game.vision.com.multiTriviaGame;

import android.content.Context;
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
import com.google.firebase.auth.FirebaseAuth;

public class ForgetPasswordActivity extends AppCompatActivity {

    private FirebaseAuth user;
    private EditText etEmail;

    private MediaPlayer mpEnterButton,mpReturnButton;
    private SharedPreferences sharedPref;

    private View decorView;

    @Override
    protected void onDestroy() {
        // Releases both players created in onCreate.
        super.onDestroy();
        mpReturnButton.release();
        mpEnterButton.release();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        etEmail = findViewById(R.id.et_email);
        user = FirebaseAuth.getInstance();

        mpEnterButton = MediaPlayer.create(this,R.raw.enter_button);
        mpReturnButton = MediaPlayer.create(this, R.raw.return_button);

        sharedPref = getPreferences(Context.MODE_PRIVATE);
        // Sound settings come from the default app-wide preferences, which other screens read with
        // the same key.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    @Override
    public void onBackPressed() {
        // Plays the return sound first, then lets the default back handling close the screen.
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
     * Sounds are on by default when no value has been stored.
     */
    public boolean getSound() {
        return sharedPref.getBoolean(getString(R.string.my_sounds), true);
    }

    public void sendEmail(View view) {
        if (getSound())
            mpEnterButton.start();

        String email = etEmail.getText().toString().trim();
        // The text is trimmed first, so input made only of spaces counts as empty.
        if (email.equals("")) //אם השאר ריק
        {
            Toast.makeText(this, "הכנס קודם את המייל שלך", Toast.LENGTH_LONG).show();
        }
        else {
            // The request runs asynchronously; the listener below handles the outcome when the
            // task completes.
            user.sendPasswordResetEmail(email)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                Toast.makeText(ForgetPasswordActivity.this, "link send to your email for change " +
                                        "password", Toast.LENGTH_LONG).show();
                                // The screen closes only on success, so after a failure the user
                                // can edit the address and try again.
                                finish();
                            } else {
                                // Shows the failure reason from the task's exception message.
                                Toast.makeText(ForgetPasswordActivity.this, task.getException().getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        }
    }

    /**
     * Hides the system bars in sticky immersive mode and sets the flags again whenever the
     * fullscreen flag is cleared.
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
                if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0){
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }
        });
    }
}
