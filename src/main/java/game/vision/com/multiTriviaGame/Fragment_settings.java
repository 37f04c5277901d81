/*
 * Builds the settings page: sound and music switches that mirror StartActivity's getSound and
 * getMusic, a nickname update field, a disconnect button and the shared row of page buttons. The
 * switches are first set from the activity's current values and only then given listeners. After
 * that, each toggle is passed straight to setSounds or setMusic. All actions go through
 * StartActivity casts of getActivity().
 */
package game.vision.com.multiTriviaGame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

public class Fragment_settings extends Fragment {
    /**
     * Read by the update listener at click time, not when the view is built.
     */
    private EditText etNickname;

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_settings, container, false);

        Button btPlay = v.findViewById(R.id.button_play_fragment);
        Button btStore = v.findViewById(R.id.button_store_fragment);
        Button btSettings = v.findViewById(R.id.button_settings_fragment);
        Button btAddQuest = v.findViewById(R.id.button_add_quest_fragment);
        Button btLeaderBoards = v.findViewById(R.id.button_leaderBoards_fragment);
        Switch s_sounds = v.findViewById(R.id.s_sounds);
        Switch s_music = v.findViewById(R.id.s_music);

        // The initial checked states must be set before the listeners below are attached. Setting
        // them afterwards would fire onCheckedChanged and call setSounds or setMusic with the
        // value just read.
        if(((StartActivity) getActivity()).getSound()){
            s_sounds.setChecked(true);
        }
        else{
            s_sounds.setChecked(false);
        }

        if(((StartActivity) getActivity()).getMusic()){
            s_music.setChecked(true);
        }
        else{
            s_music.setChecked(false);
        }

        // Each toggle writes the new state to the activity at once; this page has no separate save
        // step.
        s_sounds.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((StartActivity)getActivity()).setSounds(isChecked);
            }
        });

        s_music.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((StartActivity)getActivity()).setMusic(isChecked);
            }
        });


        Button btUpdate = v.findViewById(R.id.b_update);
        etNickname = v.findViewById(R.id.et_nickname);
        Button disConnect = v.findViewById(R.id.disconnect_button);

        // Disabled as the current page, with no listener attached.
        btSettings.setEnabled(false);

        // Play is page 2, Store 0, Add Question 3 and Leaderboards 1, and each switch is followed
        // by fragmentButton.
        btPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StartActivity)getActivity()).setViewPager(2);
                ((StartActivity)getActivity()).fragmentButton();
            }
        });

        btStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StartActivity)getActivity()).setViewPager(0);
                ((StartActivity)getActivity()).fragmentButton();
            }
        });

        btAddQuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StartActivity)getActivity()).setViewPager(3);
                ((StartActivity)getActivity()).fragmentButton();
            }
        });

        btLeaderBoards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StartActivity)getActivity()).setViewPager(1);
                ((StartActivity)getActivity()).fragmentButton();
            }
        });

        // enterButton runs before disconnect.
        disConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StartActivity)getActivity()).enterButton();
                ((StartActivity)getActivity()).disconnect();

            }
        });

        btUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StartActivity)getActivity()).enterButton();
                ((StartActivity)getActivity()).updateNickname(etNickname.getText().toString().trim());
                // The entry is trimmed before it is passed on, so "  ace " becomes "ace" and an
                // all-space entry becomes the empty string. The field is cleared in every case,
                // whatever the update does.
                etNickname.setText("");
            }
        });

        return v;
    }
}
