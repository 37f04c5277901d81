/*
 * Shows the leaderboard page: a row of page buttons that switch the StartActivity pager, with this
 * page's own button disabled, plus two buttons that load the trophies board or the points board.
 * Every handler casts getActivity() to StartActivity, so the fragment works only when hosted by
 * that activity.
 */
package game.vision.com.multiTriviaGame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

public class Fragment_leaderBoards extends Fragment {
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_leader_boards_activity, container, false);

        Button btPlay = v.findViewById(R.id.button_play_fragment);
        Button btStore = v.findViewById(R.id.button_store_fragment);
        Button btSettings = v.findViewById(R.id.button_settings_fragment);
        Button btAddQuest = v.findViewById(R.id.button_add_quest_fragment);
        Button btLeaderBoards = v.findViewById(R.id.button_leaderBoards_fragment);
        Button btTrophies = v.findViewById(R.id.b_leaderBoardTrophies);
        Button btPoints = v.findViewById(R.id.b_leaderBoardPoints);

        // Disabled and left without a listener because this is the current page.
        btLeaderBoards.setEnabled(false);

        // Play asks for page 2, Store 0, Settings 4 and Add Question 3, and each switch is
        // followed by fragmentButton.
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

        // The board is requested before enterButton here. This is the reverse of the order used by
        // the Enter and Update buttons on the add-question and settings pages.
        btTrophies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((StartActivity)getActivity()).getBoardTrophies();
                ((StartActivity)getActivity()).enterButton();
            }
        });

        // Same pattern as the trophies button, but it calls getBoardPoints.
        btPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StartActivity)getActivity()).getBoardPoints();
                ((StartActivity)getActivity()).enterButton();
            }
        });

        return v;
    }
}
