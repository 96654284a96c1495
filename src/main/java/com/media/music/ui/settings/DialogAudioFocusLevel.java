/*
 * Builds the content view for choosing an audio focus level from 0 to 4, plus a flag for resuming
 * after a call ends; both are stored through SettingsStore. The constructor inflates and binds the
 * layout, shows the stored level, then registers the radio group listener. Each level change saves
 * the level, posts AUDIO_FOCUS_LEVEL_CHANGED on the default EventBus and repaints the level
 * display through updateLevelUi. The resume checkbox saves itself on every change, and callers
 * place getRootView() inside a dialog.
 */
package com.media.music.ui.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import org.greenrobot.eventbus.EventBus;
import com.media.music.mp3.musicplayer.pro.R;
import app.event.BusEvent;
import app.event.EventType;
import app.prefs.SettingsStore;

/**
 * Content view of the dialog to set the audio focus level.
 */
public class DialogAudioFocusLevel {
  @BindView(R.id.rbg_levels)
  RadioGroup rbg;
  @BindView(R.id.line_level0)
  View line0;
  @BindView(R.id.line_level1)
  View line1;
  @BindView(R.id.line_level2)
  View line2;
  @BindView(R.id.line_level3)
  View line3;
  @BindView(R.id.tv_level1_desc)
  TextView tvL1Desc;
  @BindView(R.id.tv_level2_desc)
  TextView tvL2Desc;
  @BindView(R.id.tv_level3_desc)
  TextView tvL3Desc;
  @BindView(R.id.tv_level)
  TextView tvCurLevel;
  @BindView(R.id.cb_resume)
  CheckBox cbResume;

  private Context context;
  private View rootView;
  /**
   * levelTitles and levelRadioIds have five entries, indexed by level; levelLines has four, one
   * for each step above 0.
   */
  private int[] levelTitles;
  private View[] levelLines;
  private int[] levelRadioIds;

  public DialogAudioFocusLevel(Context context) {
    this.context = context;
    rootView = LayoutInflater.from(context).inflate(R.layout.dialog_set_audio_focus_level, null);
    ButterKnife.bind(this, rootView);
    levelTitles = new int[]{R.string.audio_focus_level0, R.string.audio_focus_level1,
        R.string.audio_focus_level2, R.string.audio_focus_level3, R.string.audio_focus_level4};
    levelLines = new View[]{line0, line1, line2, line3};
    levelRadioIds =
        new int[]{R.id.rb_audio_focus_l0, R.id.rb_audio_focus_l1, R.id.rb_audio_focus_l2,
            R.id.rb_audio_focus_l3, R.id.rb_audio_focus_l4};
    int audioFocusLevel = SettingsStore.getAudioFocusLevels(context);
    // A stored level outside 0..4 leaves the view unpainted, with no radio checked and the
    // checkbox not set from storage.
    if (audioFocusLevel >= 0 && audioFocusLevel <= 4) {
      updateLevelUi(audioFocusLevel);
      // The binding's checkbox listener is already attached, so this setChecked can write the
      // value it just read back to storage.
      cbResume.setChecked(SettingsStore.isResumeWhenCallEnded(context));
      rbg.check(levelRadioIds[audioFocusLevel]);
    }
    // Registered after rbg.check, so the initial check neither saves nor posts an event.
    rbg.setOnCheckedChangeListener(this::onLevelChecked);
  }

  /**
   * Lines below the level turn red and the rest gray, e.g. level 2 makes line0 and line1 red and
   * line2 and line3 gray. Each level description is struck through in red while the level is below
   * it.
   */
  private void updateLevelUi(int audioFocusLevel) {
    for (int i = 0; i < audioFocusLevel; i++) {
      levelLines[i].setBackgroundColor(ContextCompat.getColor(context, R.color.red));
    }
    for (int i = audioFocusLevel; i < 4; i++) {
      levelLines[i].setBackgroundColor(ContextCompat.getColor(context, R.color.gray_color_dark));
    }
    tvCurLevel.setText(levelTitles[audioFocusLevel]);
    // Level 0 also hides the resume checkbox.
    if (audioFocusLevel < 1) {
      tvL1Desc.setTextColor(Color.RED);
      tvL1Desc.setPaintFlags(tvL1Desc.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
      cbResume.setVisibility(View.GONE);
    } else {
      tvL1Desc.setTextColor(Color.BLACK);
      tvL1Desc.setPaintFlags(tvL1Desc.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
      cbResume.setVisibility(View.VISIBLE);
    }
    if (audioFocusLevel < 2) {
      tvL2Desc.setTextColor(Color.RED);
      tvL2Desc.setPaintFlags(tvL2Desc.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    } else {
      tvL2Desc.setTextColor(Color.BLACK);
      tvL2Desc.setPaintFlags(tvL2Desc.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
    }
    // Levels 3 and 4 share tvL3Desc but use different texts; level 3 is shown gray.
    if (audioFocusLevel < 3) {
      tvL3Desc.setTextColor(Color.RED);
      tvL3Desc.setPaintFlags(tvL3Desc.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
      tvL3Desc.setText(R.string.audio_focus_l34_desc);
    } else {
      tvL3Desc.setPaintFlags(tvL3Desc.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
      if (audioFocusLevel == 3) {
        tvL3Desc.setTextColor(Color.GRAY);
        tvL3Desc.setText(R.string.audio_focus_l3_desc);
      } else {
        tvL3Desc.setTextColor(Color.BLACK);
        tvL3Desc.setText(R.string.audio_focus_l4_desc);
      }
    }
  }

  /**
   * Finds the level whose radio id matches. An id not in the array, such as the one reported when
   * the group is cleared, returns without saving or posting.
   */
  private void onLevelChecked(RadioGroup radioGroup, int id) {
    boolean checked = false;
    int audioFocusLevel = 0;
    for (int i = 0; i < levelRadioIds.length; i++) {
      if (levelRadioIds[i] == id) {
        checked = true;
        audioFocusLevel = i;
        break;
      }
    }
    if (!checked) return;
    SettingsStore.setAudioFocusLevels(context, audioFocusLevel);
    EventBus.getDefault().post(new BusEvent(EventType.AUDIO_FOCUS_LEVEL_CHANGED));
    updateLevelUi(audioFocusLevel);
  }

  /**
   * Saves each change to the checkbox at once; nothing else needs to be confirmed.
   */
  @OnCheckedChanged(R.id.cb_resume)
  void onCbResumeChecked(boolean isChecked) {
    SettingsStore.setResumeWhenCallEnded(context, isChecked);
  }

  public View getRootView() {
    return rootView;
  }
}
