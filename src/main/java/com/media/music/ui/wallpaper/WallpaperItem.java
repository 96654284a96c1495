/*
 * Shows a single wallpaper page. newInstance stores a drawable id in the arguments, onCreate reads
 * it back, and onViewCreated loads that drawable into the image view bound in onCreateView. The
 * image view is unbound in onDestroyView.
 */
package com.media.music.ui.wallpaper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseFragment;

import ads.MediaActions;

public class WallpaperItem extends BaseFragment {
  @BindView(R.id.iv_wallpaper)
  AppCompatImageView ivWallpaper;

  private Unbinder unbinder;
  private Context context;

  private int drawableId;


  public static WallpaperItem newInstance(int avatarId) {
    Bundle args = new Bundle();
    // This key must match the one read in onCreate.
    args.putInt("drawable", avatarId);
    WallpaperItem fragment = new WallpaperItem();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getContext();
    Bundle arg = getArguments();
    // Relies on arguments set by newInstance: getArguments returns null for an instance created
    // any other way, and getInt yields 0 when the key is absent.
    drawableId = arg.getInt("drawable");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.item_wallpaper, container, false);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after onCreateView, so ivWallpaper is already bound, and context and drawableId were
    // set in onCreate.
    MediaActions.loadObjectImage(context, drawableId, drawableId, ivWallpaper);
  }
}
