/*
 * Builds the main play page: it disables its own Play button, wires the other four page buttons to
 * StartActivity's pager and shows the player's nickname.
 */
package game.vision.com.multiTriviaGame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class Fragment_play extends Fragment {

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_play_activity, container, false);

        Button btPlay = v.findViewById(R.id.button_play_fragment);
        Button btStore = v.findViewById(R.id.button_store_fragment);
        Button btSettings = v.findViewById(R.id.button_settings_fragment);
        Button btAddQuest = v.findViewById(R.id.button_add_quest_fragment);
        Button btLeaderBoards = v.findViewById(R.id.button_leaderBoards_fragment);
        TextView nickname = v.findViewById(R.id.user_name_text);

        // Disabled as the current page, and no listener is set on it.
        btPlay.setEnabled(false);

        // Store is page 0, Settings 4, Add Question 3 and Leaderboards 1, and each switch is
        // followed by fragmentButton.
        btStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StartActivity)getActivity()).setViewPager(0);
                ((StartActivity)getActivity()).fragmentButton();
            }
        });

        btSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StartActivity)getActivity()).setViewPager(4);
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

        // The nickname is read from displayNickname only once, when the view is built. A later
        // change appears only after onCreateView runs again.
        nickname.setText(((StartActivity) getActivity()).displayNickname());

        return v;
    }
}
