/*
 * Shows the hidden-folders screen and keeps its toolbar in step with whichever folder fragment is
 * on screen. onCreate binds the views and then shows ExcludeFoldersFragment in fr_exclude_folder.
 * A back-stack listener and the menu setup both call updateToolbarForFragment, which gives an
 * IncludeFoldersFragment in fr_normal_folder priority over the exclude list. The save menu item is
 * sent to the same visible fragment. An optional bottom banner ad is paused, resumed and destroyed
 * along with the activity, and a SONG_LIST_CHANGED event goes out on destroy when songListChanged
 * is true.
 */
package com.media.music.ui.exclude;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.exclude.item.exclude.ExcludeFoldersFragment;
import com.media.music.ui.exclude.item.include.IncludeFoldersFragment;
import com.media.music.ui.main.MainActivity;

import ads.AdHelper;
import ads.PlaybackOptionsHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;

import org.greenrobot.eventbus.EventBus;

import app.event.BusEvent;
import app.event.EventType;

public class ExcludeSongActivity extends BaseActivity {

    /**
     * Reset in onCreate and read only in onDestroy, where a true value posts SONG_LIST_CHANGED on
     * the EventBus, so code that changes the hidden folders must set it before the activity ends.
     */
    public boolean songListChanged = false;

    @BindView(R.id.toolbar)
    Toolbar toolbarExcludeSongs;

    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;

    @BindView(R.id.container)
    View container;

    /**
     * Bound to the same fr_exclude_folder container that holds ExcludeFoldersFragment;
     * updateToolbarForFragment hides it while the include picker is shown and shows it again when
     * the exclude list returns.
     */
    @BindView(R.id.fr_exclude_folder)
    ViewGroup hiddenFragContainer;

    @BindView(R.id.tv_toolbar_title)
    TextView toolbarTitle;

    /** Gợi ý dưới toolbar — ẩn khi chọn thư mục cần ẩn */
    @BindView(R.id.tv_hiden_hint)
    TextView tv_hiden_hint;

    private Context activityContext;
    private Handler handler;

    /**
     * Must run after ButterKnife.bind, because it writes to bound views. The screen starts in
     * exclude-list mode with the hidden-folders title and the hint visible.
     */
    private void setupViews() {
        setSupportActionBar(toolbarExcludeSongs);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbarTitle.setText(R.string.list_of_hidden_folders);
        tv_hiden_hint.setVisibility(View.VISIBLE);

        applyThemeBackground(container);
        PlaybackOptionsHelper.showFragment(ExcludeFoldersFragment.newInstance(), false, "FOLDER_EXCLUDE", getSupportFragmentManager(), R.id.fr_exclude_folder);

        // Lắng nghe sự kiện quay lại backstack (nút back cứng, vuốt back, popBackStack)
        getSupportFragmentManager().addOnBackStackChangedListener(this::onBackStackChanged);
    }

    /**
     * Kept as a field so onPause, onResume and onDestroy can forward the lifecycle to the same
     * banner that was added to llBannerBottom.
     */
    AdView bannerAdView;
    int adRetryCount = 0;
    /**
     * Returns without loading when AdHelper.loaded is set, ads are not visible, the screen is not
     * large, or canShowAds refuses. A banner left over from an earlier call is first removed from
     * its parent, because a view can have only one parent.
     */
    private void loadBannerAd(final String adUnitId, Context context) {
        if (AdHelper.loaded || !AdHelper.visible || !MainActivity.isLargeScreen || !AdHelper.canShowAds(getActivityContext()))
            return;
        if (bannerAdView != null && bannerAdView.getParent() != null) {
            ((ViewGroup) bannerAdView.getParent()).removeView(bannerAdView);
        }
        bannerAdView = AdHelper.createBannerAd(this, adUnitId, new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                try {
                    super.onAdFailedToLoad(loadAdError);

                    // On failure the container is emptied and the banner is hidden, so no blank ad
                    // slot takes up space. An exception thrown during this cleanup is caught so
                    // the callback still returns.
                    llBannerBottom.removeAllViews();
                    if(bannerAdView != null) bannerAdView.setVisibility(View.GONE);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                if(bannerAdView != null) bannerAdView.setVisibility(View.VISIBLE);
                // The banner reaches llBannerBottom only after it has loaded, and the retry
                // counter returns to zero once a load succeeds.
                AdHelper.showBannerIfNotNull(getActivityContext(), llBannerBottom, bannerAdView);
                adRetryCount = 0;
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

        });
    }

    /** Cập nhật tiêu đề, gợi ý và nút lưu theo fragment đang hiển thị. */
    private void updateToolbarForFragment() {
        // The include picker is checked first because the exclude fragment can still sit in
        // fr_exclude_folder underneath it. Example: after the picker opens, the title becomes
        // add_to_hidden, the hint and the save item are hidden, and the exclude container is
        // hidden too.
        Fragment includeFragment = getSupportFragmentManager().findFragmentById(R.id.fr_normal_folder);
        if (includeFragment != null && includeFragment instanceof IncludeFoldersFragment) {
            toolbarTitle.setText(R.string.add_to_hidden);
            tv_hiden_hint.setVisibility(View.GONE);
            if (saveMenuItem != null) {
                saveMenuItem.setVisible(false);
            }
            hiddenFragContainer.setVisibility(View.GONE);
            return;
        }
        Fragment excludeFragment = getSupportFragmentManager().findFragmentById(R.id.fr_exclude_folder);
        if (excludeFragment != null && excludeFragment instanceof ExcludeFoldersFragment) {
            toolbarTitle.setText(R.string.list_of_hidden_folders);
            tv_hiden_hint.setVisibility(View.VISIBLE);
            if (saveMenuItem != null) {
                saveMenuItem.setIcon(R.drawable.ic_close_search);
                // Shown as a close icon only when the exclude list has entries. With an empty list
                // there is nothing to act on, so the item is hidden.
                saveMenuItem.setVisible(!((ExcludeFoldersFragment) excludeFragment).isListEmpty());
            }
            hiddenFragContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On small screens, or when ads are not allowed, the banner container is emptied instead, so
     * no ad space is left behind.
     */
    protected void setupBanner() {
        if (MainActivity.isLargeScreen && AdHelper.canShowAds(this)) {
            String adUnitId = getString(R.string.banner_adaptive_bottom);
            loadBannerAd(adUnitId, activityContext);
        } else {
            llBannerBottom.removeAllViews();
        }
    }

    public void checkHiddenFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fr_exclude_folder);
        if (fragment == null) return;
        boolean isExHidden = fragment instanceof ExcludeFoldersFragment;
    }

    /** Gọi khi stack fragment thay đổi (vuốt back, popBackStack, back cứng). */
    private void onBackStackChanged() {
        updateToolbarForFragment();
    }

    @Override
    public void onBackPressed() {
        // Super pops the fragment back stack or finishes the activity. The toolbar refresh after a
        // pop comes from the back-stack listener, not from this method.
        super.onBackPressed();

        checkHiddenFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the layout must be set before ButterKnife.bind, and the binding must
        // happen before setupViews and setupBanner touch the views.
        setContentView(R.layout.activity_exclude_songs);
        ButterKnife.bind(this);
        activityContext = this;
        songListChanged = false;
        setupViews();
        setupBanner();
    }

    /** Giữ tham chiếu để cập nhật visibility khi fragment đổi. */
    private MenuItem saveMenuItem;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_include_exclude, menu);
        // saveMenuItem stays null until the menu is inflated, which is why
        // updateToolbarForFragment checks it. It is refreshed here because the fragment may
        // already be showing when the menu is created.
        saveMenuItem = menu.findItem(R.id.action_save);
        updateToolbarForFragment();
        return true;
    }

    @Override
    protected void onDestroy() {
        if (songListChanged) {
            // Posted before super.onDestroy, so listeners learn about the change while this
            // activity is still finishing.
            EventBus.getDefault().post(new BusEvent(EventType.SONG_LIST_CHANGED));
        }
        BaseAdView nativeAd = bannerAdView;
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save goes to the visible fragment: confirmSelection on the include picker, otherwise
        // applyFolders on the exclude list. When neither is present, the item falls through to the
        // superclass.
        if (item.getItemId() == R.id.action_save) {
            Fragment includeFragment = getSupportFragmentManager().findFragmentById(R.id.fr_normal_folder);
            if (includeFragment != null && includeFragment instanceof IncludeFoldersFragment) {
                ((IncludeFoldersFragment) includeFragment).confirmSelection();
                return true;
            }
            Fragment excludeFragment = getSupportFragmentManager().findFragmentById(R.id.fr_exclude_folder);
            if (excludeFragment != null && excludeFragment instanceof ExcludeFoldersFragment) {
                ((ExcludeFoldersFragment) excludeFragment).applyFolders();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The banner is paused while the activity is not in the foreground and resumed in
        // onResume.
        BaseAdView nativeAd = bannerAdView;
        if (nativeAd != null) {
            nativeAd.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseAdView nativeAd = bannerAdView;
        if (nativeAd != null) {
            nativeAd.resume();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();

        checkHiddenFragment();
        return super.onSupportNavigateUp();
    }
}
