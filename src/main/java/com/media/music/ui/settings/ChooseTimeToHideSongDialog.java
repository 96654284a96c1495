/*
 * Lets the user pick a duration in milliseconds, either from five preset radio buttons (3, 5, 10,
 * 15 or 30 seconds) or as a custom number of whole seconds typed into a field. onCreateDialog
 * binds the layout, loads the stored duration and checks the matching control. Option clicks keep
 * selectedTimeMillis up to date. OK checks the custom input, saves the value through
 * SettingsStore, and passes it to the finish listener as the clicked view's tag. Cancel and close
 * only notify the listener and dismiss, so nothing is saved.
 */
package com.media.music.ui.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.media.music.mp3.musicplayer.pro.R;
import com.utility.UtilsLib;

import app.prefs.SettingsStore;
import ads.MediaActions;

import java.util.List;

/**
 * Dialog to choose the duration setting used for hiding songs.
 */
public class ChooseTimeToHideSongDialog extends DialogFragment {

  /**
   * The order of ids matters: checkRadioForTime uses index 0..4 for 3, 5, 10, 15 and 30 seconds.
   */
  @BindViews({R.id.rd_option_1, R.id.rd_option_2, R.id.rd_option_3, R.id.rd_option_4, R.id.rd_option_5})
  List<RadioButton> listRadioButton;

  @BindView(R.id.radio_group)
  RadioGroup radioGroupOption;
  @BindView(R.id.rd_other)
  RadioButton rd_other;
  @BindView(R.id.et_orther)
  EditText et_other;

  /**
   * Duration in milliseconds, read by OK; set at load, by preset clicks, or from the custom field
   * when OK is pressed.
   */
  private long selectedTimeMillis = 0;
  private View.OnClickListener finishClickListener;

  /**
   * Maps a stored duration to a control. A value that is not a preset is shown in whole seconds
   * with the custom option checked, e.g. 45000 shows "45"; the division truncates, so 2500 shows
   * "2".
   */
  private void checkRadioForTime(long millis) {
    // Zero checks the first preset and empties the custom field; selectedTimeMillis itself is not
    // changed here.
    if (millis == 0) {
      et_other.setText("");
      listRadioButton.get(0).setChecked(true);
    } else if (millis == 3000) {
      listRadioButton.get(0).setChecked(true);
    } else if (millis == 5000) {
      listRadioButton.get(1).setChecked(true);
    } else if (millis == 10 * 1000) {
      listRadioButton.get(2).setChecked(true);
    } else if (millis == 15 * 1000) {
      listRadioButton.get(3).setChecked(true);
    } else if (millis == 30 * 1000) {
      listRadioButton.get(4).setChecked(true);
    } else {
      String textMillis = String.valueOf(millis / 1000);
      rd_other.setChecked(true);
      et_other.setText(textMillis);
      // Places the cursor after the digits.
      et_other.setSelection(textMillis.length());
    }
  }

  /**
   * Asks for the soft keyboard only if the view actually took focus.
   */
  public void showKeyboard(View view) {
    if (view.requestFocus()) {
      InputMethodManager imm =
          (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Inflated with no parent because the view becomes the MaterialDialog's custom view.
    final View dialogAddPlaylist = getActivity().getLayoutInflater().inflate(R.layout.dialog_choose_time_hide_song, null);
    ButterKnife.bind(this, dialogAddPlaylist);
    // Must run after bind, since checkRadioForTime writes to the bound views.
    selectedTimeMillis = SettingsStore.getDurationHideSong(getActivity());
    checkRadioForTime(selectedTimeMillis);
    et_other.setOnEditorActionListener(this::onEditorAction);
    return new MaterialDialog.Builder(getActivity()).customView(dialogAddPlaylist, false)
        .build();
  }

  /**
   * Tapping the field selects the custom option, then clears whatever radioGroupOption has
   * checked.
   */
  @OnClick(R.id.et_orther)
  public void onClickEdit() {
    rd_other.setChecked(true);
    radioGroupOption.clearCheck();
  }

  @OnClick({R.id.btn_ok, R.id.btn_cancel, R.id.btn_close})
  public void onClickFinish(View view) {
    switch (view.getId()) {
      // Cancel and close act the same: the listener gets the view with no tag set, and the stored
      // setting is left unchanged.
      case R.id.btn_cancel:
        if (finishClickListener != null) {
          finishClickListener.onClick(view);
        }
        this.dismiss();
        break;
      case R.id.btn_close:
        if (finishClickListener != null) {
          finishClickListener.onClick(view);
        }
        this.dismiss();
        break;
      case R.id.btn_ok:
        // Rejects the custom option when its text is empty or not positive: it shows an error
        // toast, and the break keeps the dialog open.
        if (rd_other.isChecked() && (TextUtils.isEmpty(et_other.getText().toString())
            || Long.valueOf(et_other.getText().toString()) <= 0)) {
          MediaActions.showToastRes(getActivity(), R.string.msg_error_input, "ctthsd");
          break;
        } else {
          if (rd_other.isChecked() && !TextUtils.isEmpty(et_other.getText().toString())) {
            // Seconds to milliseconds, e.g. "20" becomes 20000.
            selectedTimeMillis = Long.valueOf(et_other.getText().toString()) * 1000;
          }
          SettingsStore.setDurationHideSong(getActivity(), selectedTimeMillis);
          if (finishClickListener != null) {
            // The tag holds the value as a Long, so the listener can read the chosen duration with
            // view.getTag().
            view.setTag(selectedTimeMillis);
            finishClickListener.onClick(view);
          }
          this.dismiss();
        }
        break;
    }
  }

  @OnClick({R.id.rd_option_1, R.id.rd_option_2, R.id.rd_option_3, R.id.rd_option_4,
      R.id.rd_option_5})
  public void onOptionChoose(View view) {
    // Leaving the custom option: unchecks it, empties the field and hides the keyboard before
    // mapping the clicked id to milliseconds.
    if (rd_other.isChecked()) rd_other.setChecked(false);
    et_other.setText("");
    et_other.clearFocus();
    UtilsLib.showOrHideKeyboard(getActivity(), false);
    switch (view.getId()) {
      case R.id.rd_option_1:
        selectedTimeMillis = 3000;
        break;
      case R.id.rd_option_2:
        selectedTimeMillis = 5000;
        break;
      case R.id.rd_option_3:
        selectedTimeMillis = 10 * 1000;
        break;
      case R.id.rd_option_4:
        selectedTimeMillis = 15 * 1000;
        break;
      case R.id.rd_option_5:
        selectedTimeMillis = 30 * 1000;
        break;
    }
  }

  @OnClick(R.id.rd_other)
  public void onOptionOther() {
    rd_other.setChecked(true);
    radioGroupOption.clearCheck();
    showKeyboard(et_other);
  }

  /**
   * Hides the keyboard on any of these IME actions. It returns false so the field's default
   * handling still runs.
   */
  private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
    if (actionId == EditorInfo.IME_ACTION_SEARCH ||
        actionId == EditorInfo.IME_ACTION_DONE ||
        actionId == EditorInfo.IME_ACTION_GO ||
        actionId == EditorInfo.IME_ACTION_NEXT ||
        actionId == EditorInfo.IME_ACTION_SEND) {
      UtilsLib.showOrHideKeyboard(getActivity(), false);
    }
    return false;
  }

  /**
   * May be null; every path in onClickFinish checks for that.
   */
  public void setFinishClickListener(View.OnClickListener viewClickListener) {
    this.finishClickListener = viewClickListener;
  }
}
