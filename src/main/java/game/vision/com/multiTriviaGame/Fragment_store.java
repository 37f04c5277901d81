/*
 * Builds the store page, where the player can get diamonds. One button calls setAd; the other
 * either calls linkToGame or, when isRateApp reports true, only shows a toast. The remaining page
 * buttons switch the StartActivity pager, and the Store button itself is disabled as the current
 * page.
 */
package game.vision.com.multiTriviaGame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

public class Fragment_store extends Fragment {
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_store, container, false);

        Button btPlay = v.findViewById(R.id.button_play_fragment);
        Button btStore = v.findViewById(R.id.button_store_fragment);
        Button btSettings = v.findViewById(R.id.button_settings_fragment);
        Button btAddQuest = v.findViewById(R.id.button_add_quest_fragment);
        Button btLeaderBoards = v.findViewById(R.id.button_leaderBoards_fragment);
        Button btReceiveDiamond = v.findViewById(R.id.b_receive_diamond);
        Button btReceiveTenDiamond = v.findViewById(R.id.b_receive_10diamonds);


        // Disabled as the current page, with no listener attached.
        btStore.setEnabled(false);


        // Play asks for page 2, Settings 4, Add Question 3 and Leaderboards 1, and each switch is
        // followed by fragmentButton.
        btPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StartActivity)getActivity()).setViewPager(2);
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

        // Calls enterButton and then setAd; this fragment changes no diamond count itself.
        btReceiveDiamond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((StartActivity)getActivity()).enterButton();
                ((StartActivity)getActivity()).setAd();
            }
        });

        btReceiveTenDiamond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((StartActivity)getActivity()).enterButton();
                // isRateApp is checked on every click, so once it reports true the button only
                // shows a toast and does not call linkToGame.
                if(((StartActivity)getActivity()).isRateApp()){
                    ((StartActivity)getActivity()).toast("כבר קיבלת 10 יהלומים! תודה שדירגת אותנו (:");
                }
                else{
                    ((StartActivity)getActivity()).linkToGame();
                }
            }
        });

        return v;
    }
}
