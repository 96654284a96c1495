/*
 * Provides fragment navigation helpers and binds a popup's playback options to the player.
 * showFragment replaces a container's content and either records the change on the back stack or
 * clears the back stack first. bindPlaybackOptions checks the radio buttons that match the
 * player's current shuffle and repeat modes. Each option then gets a listener on its radio button
 * and another on its row, and both dismiss the popup and write the same mode value.
 */
package ads;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.media.music.mp3.musicplayer.pro.R;

import app.playback.MusicPlayer;

/**
 * Encapsulates popup playback-option binding logic.
 */
public class PlaybackOptionsHelper {

    /**
     * Shows a fragment, optionally adding to back stack, with optional full-pop.
     */
    public static void showFragment(Fragment fragment, boolean addToBackStack, String tag,
                                     FragmentManager fragmentManager, int container) {
        // Committing after the manager has saved its state would throw, so the request is dropped
        // silently.
        if (fragmentManager.isStateSaved()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(container, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        } else {
            // Without a back-stack entry the replacement becomes the new root, so older entries
            // are popped before this transaction is committed.
            popAllBackStack(fragmentManager);
        }
        transaction.commit();
    }

    public static void popAllBackStack(FragmentManager fragmentManager) {
        // popBackStack only queues a pop, so the count in the loop condition does not fall while
        // the loop runs. One pop is queued per entry, and the count checked after the loop still
        // includes those entries.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack(null, 1);
        }
    }

    /**
     * Binds click listeners for shuffle/repeat playback options in a popup window.
     *
     * @param popupWindow the popup window to dismiss on selection
     * @param layout       the inflated content view containing RadioButtons
     */
    public static void bindPlaybackOptions(final PopupWindow popupWindow, View layout) {
        final RadioButton rbInOrder = layout.findViewById(R.id.rb_in_order);
        final RadioButton rbShuffle = layout.findViewById(R.id.rb_shuffle);

        // Shuffle mode 1 checks the shuffle button and any other value checks in-order. A click
        // writes 0 or 1 back through setPlaybackMode.
        if (MusicPlayer.getShuffleMode() == 1) {
            rbInOrder.setChecked(false);
            rbShuffle.setChecked(true);
        } else {
            rbInOrder.setChecked(true);
            rbShuffle.setChecked(false);
        }

        // Each option has two listeners, one on its radio button and one on its enclosing row, so
        // a tap anywhere on the row acts the same. The popup is dismissed before the mode is
        // written.
        rbInOrder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                MusicPlayer.setPlaybackMode(0);
            }
        });
        layout.findViewById(R.id.ll_in_order).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                MusicPlayer.setPlaybackMode(0);
            }
        });

        rbShuffle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                MusicPlayer.setPlaybackMode(1);
            }
        });
        layout.findViewById(R.id.ll_shuffle).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                MusicPlayer.setPlaybackMode(1);
            }
        });

        final RadioButton rbStopCurrentEnd = layout.findViewById(R.id.rb_stop_curent_end);
        final RadioButton rbRepeatSong = layout.findViewById(R.id.rb_repeat_song);
        final RadioButton rbAutoNextEndQueue = layout.findViewById(R.id.rb_auto_next_end_queue);
        final RadioButton rbAutoNextRepeatQueue = layout.findViewById(R.id.rb_auto_next_repeat_queue);

        int repeatMode = MusicPlayer.getRepeatMode();
        // Repeat mode 0 checks rb_auto_next_end_queue, 1 checks rb_auto_next_repeat_queue, 2
        // checks rb_repeat_song and 3 checks rb_stop_curent_end. The listeners below write those
        // same numbers. A mode outside 0–3 leaves all four buttons as the layout set them.
        if (repeatMode == 0) {
            rbStopCurrentEnd.setChecked(false);
            rbRepeatSong.setChecked(false);
            rbAutoNextEndQueue.setChecked(true);
            rbAutoNextRepeatQueue.setChecked(false);
        } else if (repeatMode == 1) {
            rbStopCurrentEnd.setChecked(false);
            rbRepeatSong.setChecked(false);
            rbAutoNextEndQueue.setChecked(false);
            rbAutoNextRepeatQueue.setChecked(true);
        } else if (repeatMode == 2) {
            rbStopCurrentEnd.setChecked(false);
            rbRepeatSong.setChecked(true);
            rbAutoNextEndQueue.setChecked(false);
            rbAutoNextRepeatQueue.setChecked(false);
        } else if (repeatMode == 3) {
            rbStopCurrentEnd.setChecked(true);
            rbRepeatSong.setChecked(false);
            rbAutoNextEndQueue.setChecked(false);
            rbAutoNextRepeatQueue.setChecked(false);
        }

        rbStopCurrentEnd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                MusicPlayer.setRepeatMode(3);
            }
        });
        layout.findViewById(R.id.ll_stop_curent_end).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                MusicPlayer.setRepeatMode(3);
            }
        });

        rbRepeatSong.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                MusicPlayer.setRepeatMode(2);
            }
        });
        // The repeat-song row has id ll_repeat_song_txt, unlike the other rows, whose ids match
        // their button names.
        layout.findViewById(R.id.ll_repeat_song_txt).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                MusicPlayer.setRepeatMode(2);
            }
        });

        rbAutoNextEndQueue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                MusicPlayer.setRepeatMode(0);
            }
        });
        layout.findViewById(R.id.ll_auto_next_end_queue).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                MusicPlayer.setRepeatMode(0);
            }
        });

        rbAutoNextRepeatQueue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                MusicPlayer.setRepeatMode(1);
            }
        });
        layout.findViewById(R.id.ll_auto_next_repeat_queue).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                MusicPlayer.setRepeatMode(1);
            }
        });
    }
}
