/*
 * Builds the main screen's pager from the tab list SettingsStore keeps, dropping hidden tabs. tabs
 * and fragments run parallel by page position and are fixed at construction. getItem fills a slot
 * lazily from the tab's id, and refresh fills slots from fragments the FragmentManager restored.
 * The position lookups return -1 for a tab that is not shown, so callers must check that value
 * before indexing.
 */
package home;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.media.music.ui.album.list.AlbumFragment;
import com.media.music.ui.artist.list.ArtistFragment;
import com.media.music.ui.audiobook.BookFragment;
import com.media.music.ui.folder.list.FolderFragment;
import com.media.music.ui.genre.list.GenreFragment;
import com.media.music.ui.playlist.list.PlaylistFragment;
import com.media.music.ui.settings.SettingsFragment;
import com.media.music.ui.songs.SongsFragment;

import java.util.ArrayList;
import java.util.List;

import app.model.TabItem;
import app.prefs.SettingsStore;

/**
 * The main screen's pages: the tabs SettingsStore marks shown, in their stored order. Each page's
 * fragment is made once and kept, so getItem hands back the live fragment of a page.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private final List<TabItem> tabs = new ArrayList<>();
    /**
     * One slot per shown tab, null until getItem or refresh fills it.
     */
    private final Fragment[] fragments;
    private final FragmentManager fragmentManager;

    public MainPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        fragmentManager = fm;
        for (TabItem item : SettingsStore.loadTabs(context)) {
            if (item.showed) {
                tabs.add(item);
            }
        }
        fragments = new Fragment[tabs.size()];
    }

    /**
     * Id 30 gives SongsFragment and 37 gives GenreFragment; any id not in the switch, 36 included,
     * gives SettingsFragment.
     */
    private static Fragment newFragment(int tabId) {
        switch (tabId) {
            case 30:
                return SongsFragment.newInstance();
            case 31:
                return AlbumFragment.newInstance();
            case 32:
                return ArtistFragment.newInstance();
            case 33:
                return PlaylistFragment.newInstance();
            case 34:
                return BookFragment.newInstance();
            case 35:
                return FolderFragment.newInstance();
            case 37:
                return GenreFragment.newInstance();
            default:
                return SettingsFragment.newInstance();
        }
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments[position] == null) {
            fragments[position] = newFragment(tabs.get(position).id);
        }
        return fragments[position];
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).name;
    }

    /**
     * Takes over the pages the fragment manager restored (tagged by position), so getItem returns
     * those and not new copies.
     */
    public void refresh() {
        for (Fragment fragment : fragmentManager.getFragments()) {
            String tag = fragment.getTag();
            if (tag != null && tag.startsWith("android:switcher:")) {
                // The position is the text after the last colon of FragmentPagerAdapter's tag; for
                // a tag ending in ":2" the fragment goes into slot 2.
                int position = Integer.parseInt(tag.substring(tag.lastIndexOf(':') + 1));
                // Skips a restored page whose position is past the current tab count, as when
                // fewer tabs are shown than before.
                if (position < fragments.length) {
                    fragments[position] = fragment;
                }
            }
        }
    }

    private int positionOf(int tabId) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).id == tabId) {
                return i;
            }
        }
        // -1 means the tab is hidden or not in the stored list.
        return -1;
    }

    public int getAlbumPosition() {
        return positionOf(31);
    }

    public int getArtistPosition() {
        return positionOf(32);
    }

    public int getFolderPosition() {
        return positionOf(35);
    }

    /**
     * The settings page, or null while it is hidden or not made yet.
     */
    public SettingsFragment getFileMemory() {
        int position = positionOf(36);
        // Tab id 36 maps to SettingsFragment through newFragment's default branch, which is what
        // makes this cast hold for a fragment getItem made.
        return position == -1 ? null : (SettingsFragment) fragments[position];
    }
}
