/*
 * Lets the user page through wallpapers and pick one as the background. onViewCreated installs a
 * pager adapter over wallpaperIds and asks the presenter to load wallpapers; onWallpapersLoaded
 * then refills that list and notifies the adapter. The arrow buttons move the pager one page
 * within bounds, and updateNavArrows hides each arrow at its end of the list. Choosing a wallpaper
 * posts a BackgroundChangedEvent with its index, saves the index through the presenter and goes
 * back. The presenter is attached in onCreate and detached in onDestroyView, where the pager
 * adapter and view bindings are also released.
 */
package com.media.music.ui.wallpaper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import wallpapers.WallpaperListener;
import wallpapers.WallpaperPagerAdapter;
import wallpapers.WallpaperPresenter;

import com.google.android.gms.ads.AdView;

import org.greenrobot.eventbus.EventBus;

import app.event.BackgroundChangedEvent;
import app.event.EventType2;

public class WallpaperFragment extends BaseFragment implements WallpaperListener {
  private Unbinder unbinder;

  /**
   * Destroyed in onDestroyView when it is non-null.
   */
  AdView loader;

  @BindView(R.id.view_paper_wallpaper)
  ViewPager viewPaperWallpaper;

  @BindView(R.id.iv_pre_bg)
  AppCompatImageView ivPreBg;

  @BindView(R.id.iv_next_bg)
  AppCompatImageView ivNextBg;

  @BindView(R.id.btn_set_wallpaper)
  AppCompatButton btnSetWallpaper;

  @BindView(R.id.ll_banner_bottom)
  LinearLayout llBannerBottom;

  private Context context;

  private WallpaperPresenter presenter;

  private WallpaperPagerAdapter pagerAdapter;

  /**
   * Kept as one list object that onWallpapersLoaded refills in place. It is the list handed to the
   * pager adapter and the one the navigation and set handlers index into.
   */
  private List<Integer> wallpaperIds = new ArrayList<>();

  int currentIndex = 0;

  // ── Pager setup ──────────────────────────────────────────────

  private void updateNavArrows(int position) {
    // Examples: 5 ids at position 4 show the set button and prev but hide next; 1 id at position 0
    // hides both arrows but keeps the set button; an empty list hides all three.
    if (wallpaperIds.isEmpty()) {
      btnSetWallpaper.setVisibility(View.GONE);
      ivNextBg.setVisibility(View.GONE);
      ivPreBg.setVisibility(View.GONE);
    } else {
      btnSetWallpaper.setVisibility(View.VISIBLE);
      ivNextBg.setVisibility(View.VISIBLE);
      ivPreBg.setVisibility(View.VISIBLE);

      // Ẩn nút prev ở trang đầu
      if (position == 0) {
        ivPreBg.setVisibility(View.GONE);
      }
      // Ẩn nút next ở trang cuối
      if (position == wallpaperIds.size() - 1) {
        ivNextBg.setVisibility(View.GONE);
      }
    }
  }

  private void setupPager() {
    // This must run before presenter.loadWallpapers in onViewCreated, because onWallpapersLoaded
    // calls notifyDataSetChanged on pagerAdapter.
    pagerAdapter = new WallpaperPagerAdapter(getChildFragmentManager(), wallpaperIds);
    viewPaperWallpaper.setAdapter(pagerAdapter);
    // Only onPageSelected reacts to paging, refreshing the arrows for the page it reports. The
    // other two callbacks are left empty.
    viewPaperWallpaper.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {

      }

      @Override
      public void onPageScrollStateChanged(int position) {
      }

      @Override
      public void onPageSelected(int position) {
        updateNavArrows(position);
      }
    });
  }

  // ── Lifecycle ────────────────────────────────────────────────

  public static WallpaperFragment newInstance() {
    // The arguments are an empty Bundle, and the fragment reads none of them.
    Bundle args = new Bundle();
    WallpaperFragment fragment = new WallpaperFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getContext();
    presenter = new WallpaperPresenter(context);
    // The fragment is registered as the presenter's listener here, so load results arrive through
    // onWallpapersLoaded.
    presenter.attachView(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_choose_wallpaper, container, false);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (loader != null) {
      loader.destroy();
    }
    presenter.detachView();

    if (viewPaperWallpaper != null) {
      // The adapter is cleared before unbind, because unbind sets viewPaperWallpaper to null.
      viewPaperWallpaper.setAdapter(null);
    }
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  @OnClick(R.id.iv_next_bg)
  void onNextWallpaper() {
    if (wallpaperIds.isEmpty()) return;
    // Stops at the last page. Example: with 5 ids, page 4 stays put and page 3 moves to 4; the
    // page change then fires onPageSelected, which refreshes the arrows.
    if (viewPaperWallpaper.getCurrentItem() < wallpaperIds.size() - 1) {
      viewPaperWallpaper.setCurrentItem(viewPaperWallpaper.getCurrentItem() + 1);
    }
  }

  @OnClick(R.id.iv_pre_bg)
  void onPrevWallpaper() {
    if (wallpaperIds.isEmpty()) return;
    if (viewPaperWallpaper.getCurrentItem() > 0) {
      viewPaperWallpaper.setCurrentItem(viewPaperWallpaper.getCurrentItem() - 1);
    }
  }

  @OnClick(R.id.btn_set_wallpaper)
  void onSetWallpaper() {
    int id = wallpaperIds.get(viewPaperWallpaper.getCurrentItem());
    // When the same id appears more than once, indexOf returns its first position, and that index
    // is what gets posted and saved.
    int wallpaperIndex = wallpaperIds.indexOf(id);
    EventBus.getDefault().post(new BackgroundChangedEvent(EventType2.BACKGROUND_CHANGED, wallpaperIndex));
    presenter.setWallpaperIndex(wallpaperIndex);
    // The screen is left only after the choice has been posted and saved.
    onBack();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupPager();
    presenter.loadWallpapers();
    // Arrows are drawn for page 0 right after the load request; later refreshes come from
    // onPageSelected.
    updateNavArrows(0);
  }

  // ── WallpaperListener ────────────────────────────────────────

  @Override
  public void onWallpapersLoaded(List<Integer> wallpapers) {
    // A null result is ignored and keeps the current list, while an empty one clears it.
    if (wallpapers != null) {
      wallpaperIds.clear();
      wallpaperIds.addAll(wallpapers);
      pagerAdapter.notifyDataSetChanged();
    }
  }

  @OnClick(R.id.iv_wallpaper_back)
  void onBack() {
    // Goes back through the host activity's back handling.
    getBaseActivity().onBackPressed();
  }

  /**
   * The empty handler still makes the root container clickable, so taps on it are consumed by this
   * view and not passed to views beneath it.
   */
  @OnClick(R.id.root_container)
  void fakeClick() {
  }
}
