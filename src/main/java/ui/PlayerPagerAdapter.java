/*
 * Supplies the player screen's three pages to a ViewPager and remembers the Fragment shown at each
 * position, so other code can reach the live queue, player and lyrics fragments. Positions 0, 1
 * and 2 map to the list, player and lyrics fragments.
 */
package ui;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.media.music.ui.player.LyricsFragment;
import com.media.music.ui.player.fragments.player.PlayingPlayerFragmentNew;
import com.media.music.ui.player.fragments.playing.PlayingListFragment;

/**
 * The player screen's pages: queue, song and lyrics. The fragment of each page is kept once the
 * pager has made or restored it.
 */
public class PlayerPagerAdapter extends FragmentPagerAdapter {
    /**
     * Filled only by instantiateItem; an entry stays null until the pager has made or restored
     * that page, and the typed getters then return null.
     */
    private final Fragment[] fragments = new Fragment[3];

    public PlayerPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return PlayingListFragment.newInstance();
        } else if (position == 1) {
            return PlayingPlayerFragmentNew.newInstance();
        }
        return LyricsFragment.newInstance();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class reuses a fragment the FragmentManager already holds and calls getItem
        // only otherwise, so recording it here also captures restored fragments.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments[position] = fragment;
        return fragment;
    }

    @Override
    public int getCount() {
        // The array length fixes the page count at three.
        return fragments.length;
    }

    public Fragment peekFragment(int position) {
        return fragments[position];
    }

    public PlayingListFragment getPlayingListFragment() {
        return (PlayingListFragment) fragments[0];
    }

    public PlayingPlayerFragmentNew getPlayingPlayerFragment() {
        return (PlayingPlayerFragmentNew) fragments[1];
    }

    public LyricsFragment getLyricsFragment() {
        return (LyricsFragment) fragments[2];
    }
}
