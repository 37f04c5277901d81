/*
 * Serves a ViewPager from two lists filled together by add, so page i is the i-th fragment added
 * and carries the i-th title; the page count is the number of fragments.
 */
package game.vision.com.multiTriviaGame;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * The pages of StartActivity's ViewPager, in the order they are added.
 */
public class SectionStatePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Index-aligned with titles; add is the only writer, so the two lists never differ in length.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public SectionStatePagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    public void add(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
