/*
 * Shows the ten users with the most points, highest first, while background music loops if the
 * music preference is on. onCreate prepares the empty list, the preferences handle and the player.
 * onStart starts the music and runs a one-shot database read; its callback fills the list and
 * attaches the adapter. onResume restores immersive fullscreen and resumes the music, onPause
 * pauses it, and onDestroy releases the player.
 */
package game.vision.com.multiTriviaGame;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class LeaderBoardPoints extends AppCompatActivity {
    private ListView listView;
    /**
     * Counts the database children added to the list. The read callback returns early when it is
     * nonzero, so a later onStart on the same instance does not append the users a second time.
     */
    private int count;
    private ArrayList<UserData> list;
    private SharedPreferences sharedPref;
    private MediaPlayer song;
    private View decorView;

    /**
     * Passed as the last MyAdapter argument; the trophies board passes 0x00 in the same slot.
     */
    private static final int STATE_POINTS = 0x01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_board_points);


        // restore members state
        if (savedInstanceState == null) {
            count = 0;
        }
        listView = findViewById(R.id.list_users_points);
        list = new ArrayList<>();
        sharedPref = getPreferences(Context.MODE_PRIVATE);
        // Replaces the per-activity preferences fetched on the line above, so the music flag is
        // read from the app-wide default preferences.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        song = MediaPlayer.create(this, R.raw.in_single_game);

    }

    @Override
    protected void onStart() {

        // Defaults to true, so music plays when the preference was never saved.
        if (sharedPref.getBoolean(getString(R.string.my_music), true)) {
            song.setLooping(true);
            song.start();
        }
        //get top 10 users from DB ordered by 'points'
        Query query = FirebaseDatabase.getInstance().getReference("users")
                .orderByChild("points").limitToLast(10);
        // The listener fires once with the current data and then detaches. Children arrive in
        // ascending points order, so limitToLast(10) yields the ten largest values, lowest first.
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // load the users only once
                    if (count != 0) return;
                    for (DataSnapshot ds : snapshot.getChildren()) {
                        count++;
                        UserData user = ds.getValue(UserData.class);
                        System.out.println(user);
                        list.add(user);
                    }
                    if (!list.isEmpty()) {
                        ArrayList<UserData> highestFirst = new ArrayList<>();
                        // Reverses the ascending order for display; with points 3, 8, 12 loaded,
                        // highestFirst holds 12, 8, 3.
                        for (int i = list.size() - 1; i >= 0; i--) {
                            highestFirst.add(list.get(i));
                        }
                        MyAdapter allUsers = new MyAdapter(LeaderBoardPoints.this, R.layout.adapter_view_layout, highestFirst, STATE_POINTS);
                        listView.setAdapter(allUsers);
                    }
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        super.onStart();
    }

    @Override
    protected void onResume() {
        setWindows();
        if (sharedPref.getBoolean(getString(R.string.my_music),true))
        {
            //main song - game song (play on repeat)
            song.start();
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        if (song.isPlaying())
            song.pause();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        song.release();
        super.onDestroy();
    }
    /**
     * Hides the status and navigation bars using sticky immersive mode. The listener reapplies the
     * flags whenever the fullscreen bit clears, for example after a swipe reveals the bars.
     * Because the listener captures uiOption, uiOption must stay effectively final.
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
