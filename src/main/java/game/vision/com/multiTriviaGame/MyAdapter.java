/*
 * Fills one leaderboard row per UserData, reusing the recycled row view when the list hands one
 * back and inflating the given layout otherwise, then setting place, name and score; the state
 * passed to the constructor decides once whether every row's score shows trophies or points.
 */
package game.vision.com.multiTriviaGame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * Rows of a leaderboard: place (1 for the first row), name, and the trophies (state 0x00) or the
 * points (state 0x01).
 */
public class MyAdapter extends ArrayAdapter<UserData> {
    private static final int STATE_TROPHIES = 0x00;
    private final int resource;
    private final int state;

    public MyAdapter(Context context, int resource, ArrayList<UserData> users, int state) {
        super(context, resource, users);
        this.resource = resource;
        this.state = state;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        // The place comes from the row's position, not from the data, so it is a rank only if the
        // list is already sorted best first: position 9 shows 10.
        UserData user = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_place)).setText(String.valueOf(position + 1));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(user.getName());
        ((TextView) convertView.findViewById(R.id.tv_score)).setText(String.valueOf(
                state == STATE_TROPHIES ? user.getTrophies() : user.getPoints()));
        return convertView;
    }
}
