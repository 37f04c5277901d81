/*
 * Builds the page where a player writes a new trivia question with four answers, picks a topic
 * from a spinner and sends it to the Firestore collection "questions". onCreateView inflates the
 * layout, wires the page buttons that each ask StartActivity for a pager index and then call
 * fragmentButton, and hooks the Enter button. That handler checks isOnline, validates the six text
 * fields, fills the quest map, starts an asynchronous add and clears the fields. The topic field
 * is written by the spinner listener and read by the Enter listener.
 */
package game.vision.com.multiTriviaGame;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

public class Fragment_addQuest extends Fragment {
    /**
     * Reused for every submission: each valid Enter overwrites the same twelve keys before the map
     * is handed to add.
     */
    private Map<String, Object> quest = new HashMap<>();
    private EditText eQuest, eAnswer1, eAnswer2, eAnswer3, eAnswer4, eSolution;
    private Spinner spinner;
    private final String TAG = "fragment add quest";
    /**
     * Label of the spinner's last selected item. It stays null until the spinner reports a
     * selection, and whatever it holds at click time goes into the "topic" key.
     */
    private String topic;
    private FirebaseFirestore db;

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        db = FirebaseFirestore.getInstance();

        View v = inflater.inflate(R.layout.fragment_add_quest, container, false);

        Button btPlay = v.findViewById(R.id.button_play_fragment);
        Button btStore = v.findViewById(R.id.button_store_fragment);
        Button btSettings = v.findViewById(R.id.button_settings_fragment);
        Button btAddQuest = v.findViewById(R.id.button_add_quest_fragment);
        Button btLeaderBoards = v.findViewById(R.id.button_leaderBoards_fragment);
        Button btEnterQuest = v.findViewById(R.id.b_enterQuest);

        spinner = v.findViewById(R.id.spinner);

        // Spinner entries come from the topics_array resource; the stored topic is the displayed
        // text of the chosen entry, not its position.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.topics_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d(TAG,"Spinner" + adapterView.getSelectedItem());
                topic = adapterView.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        eQuest = v.findViewById(R.id.e_quest);
        eAnswer1 = v.findViewById(R.id.e_answer1);
        eAnswer2 = v.findViewById(R.id.e_answer2);
        eAnswer3 = v.findViewById(R.id.e_answer3);
        eAnswer4 = v.findViewById(R.id.e_answer4);
        eSolution = v.findViewById(R.id.e_solution);

        // The current page's own button is disabled and given no listener, so it cannot re-select
        // this page.
        btAddQuest.setEnabled(false);

        //pageButtons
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

        btLeaderBoards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StartActivity)getActivity()).setViewPager(1);
                ((StartActivity)getActivity()).fragmentButton();
            }
        });

        //add question
        btEnterQuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // While offline nothing is validated or sent and only a toast appears; enterButton
                // is called only on the online path.
                if(((StartActivity)getActivity()).isOnline()) {
                    ((StartActivity)getActivity()).enterButton();
                    // All five texts must be non-empty and the solution one to nine digits before
                    // it is parsed. The short-circuit order means parseInt is only given a number
                    // that fits in an int. The solution must be 1 to 4, naming which of answer1 to
                    // answer4 is correct.
                    if (!eQuest.getText().toString().equals("") && !eAnswer1.getText().toString().equals("") && !eAnswer2.getText().toString().equals("") &&
                            !eAnswer3.getText().toString().equals("") && !eAnswer4.getText().toString().equals("") && eSolution.getText().toString().matches("[0-9]{1,9}") &&
                            (Integer.parseInt(eSolution.getText().toString())>=1 && Integer.parseInt(eSolution.getText().toString())<=4)) {


                        // Reached only when every check passed. Only truly empty strings are
                        // rejected, so an answer of just spaces is accepted because the text is
                        // not trimmed. Example: a solution of "03" matches the pattern, parses to
                        // 3 and is stored as the integer 3; "07" parses to 7 and fails the range;
                        // " 2" fails the pattern.
                        quest.put("quest", eQuest.getText().toString());
                        quest.put("answer1", eAnswer1.getText().toString());
                        quest.put("answer2", eAnswer2.getText().toString());
                        quest.put("answer3", eAnswer3.getText().toString());
                        quest.put("answer4", eAnswer4.getText().toString());
                        quest.put("solution", Integer.parseInt(eSolution.getText().toString()));
                        quest.put("numOfAnswer1", 0);
                        quest.put("numOfAnswer2", 0);
                        quest.put("numOfAnswer3", 0);
                        quest.put("numOfAnswer4", 0);
                        quest.put("topic", topic);
                        // New documents start with all four numOfAnswer counters at 0 and ready
                        // set to false.
                        quest.put("ready", false);

                        // add stores the map as a new document under an ID Firestore generates, so
                        // sending the same text twice yields two documents. The call returns at
                        // once, and the listeners run later when the write completes.
                        db.collection("questions")
                                .add(quest)
                                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                                    @Override
                                    public void onSuccess(DocumentReference documentReference) {
                                        Log.d(TAG, "DocumentSnapshot added with ID: " + documentReference.getId());

                                        if (getActivity() != null) // the page may have closed meanwhile
                                            ((StartActivity) getActivity()).toast("תודה לך! השאלה בבדיקה...");

                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        // A failed write is only logged; the user sees no message.
                                        Log.w(TAG, "Error adding document", e);
                                    }
                                });

                        // The fields are cleared right after the write is started, before its
                        // outcome is known, so they stay empty even if the write later fails.
                        eQuest.setText("");
                        eAnswer1.setText("");
                        eAnswer2.setText("");
                        eAnswer3.setText("");
                        eAnswer4.setText("");
                        eSolution.setText("");
                    }
                    else {
                        ((StartActivity)getActivity()).toast("אחד או יותר מהשדות ריקים או מספר התשובה לא חוקי, נסה שנית");
                    }
                }
                else{
                    ((StartActivity)getActivity()).toast("אתה לא מחובר לרשת, תתחבר ונסה שנית");
                }
            }
        });

        return v;
    }
}
