/*
 * Shows three horizontal rows built from ThemeManager's dark or light lists, and ends with
 * RESULT_OK once a choice is made. An own photo goes through two screens in turn: the system
 * picker, whose picture is copied to a temp file, then the effect screen. pendingSlot carries the
 * slot across both round trips, and onActivityResult routes each result by its request code.
 */
package com.media.music.ui.theme;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ads.MediaActions;
import app.theme.ThemeBackground;
import app.theme.ThemeListener;
import app.theme.ThemeManager;

/**
 * Background picker of the theme editor: a colour, a picture or one of the user's own photos. The
 * choice goes back to ChangeThemeActNew under THEME_BG_SELECTED; own photos are made with
 * CusThemeEffActivity and stored under their slot's custom key.
 */
public class ChangeThemeActivity extends BaseActivity implements ThemeListener {
    /**
     * These request codes tell onActivityResult whether a result comes from the picture picker or
     * from CusThemeEffActivity.
     */
    private static final int REQUEST_PICK_PHOTO = 5659;
    private static final int REQUEST_PHOTO_EFFECT = 5660;

    /**
     * Starts as the background passed in under THEME_BG_SELECTED and is replaced by
     * onThemeChanged; getSelectedTheme returns it.
     */
    private Object selectedTheme;
    /**
     * The own-photo slot being filled or re-edited. It is set before leaving for the picker or the
     * effect screen and read when their result comes back, so it must stay set until then.
     */
    private ThemeBackground pendingSlot;
    private RecyclerView rvYourPhotos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_theme);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // 1 lists the dark colours and pictures, any other value the light ones.
        boolean dark = getIntent().getIntExtra("DARK_LIGHT_THEME_KEY", 1) == 1;
        selectedTheme = getIntent().getSerializableExtra("THEME_BG_SELECTED");
        ThemeManager themeManager = ThemeManager.getInstance();
        List<ThemeBackground> backgrounds = dark ? themeManager.getBackgroundImages() : themeManager.getLightBackgroundImages();
        List<ThemeBackground> pictures = new ArrayList<>();
        for (ThemeBackground background : backgrounds) {
            // Custom entries are the own-photo slots, so they are left out of the pictures row,
            // while the photos row gets the full list.
            if (!background.isCustom) {
                pictures.add(background);
            }
        }
        showList(R.id.rv_theme_colors, new ThemeAdapter(this, dark ? themeManager.getThemeColors() : themeManager.getLightThemeColors(), this));
        showList(R.id.rv_theme_images, new ImageThemeAdapter(this, pictures, this));
        rvYourPhotos = showList(R.id.rv_theme_yphotos, new YourCusThemeAdapter(this, backgrounds, this));
    }

    /**
     * Returns the row so that the photos row can be kept for later item updates.
     */
    private RecyclerView showList(int id, RecyclerView.Adapter<?> adapter) {
        RecyclerView recyclerView = findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onThemeChanged(Object object) {
        selectedTheme = object;
        Intent data = new Intent();
        // The cast requires every choice passed here to be Serializable; otherwise it throws
        // ClassCastException before the result is set.
        data.putExtra("THEME_BG_SELECTED", (Serializable) object);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * An empty own-photo slot: a picture is picked for it first.
     */
    @Override
    public void onImageSelected(ThemeBackground image, int position) {
        pendingSlot = image;
        // The picked picture comes back to onActivityResult under REQUEST_PICK_PHOTO.
        MediaActions.pickImage(this, REQUEST_PICK_PHOTO);
    }

    /**
     * A filled slot: fade and blur are set again, starting from the slot's original picture.
     */
    @Override
    public void onImageUpdated(ThemeBackground image, int position) {
        pendingSlot = image;
        Intent intent = new Intent(this, CusThemeEffActivity.class);
        intent.putExtra("INPUT_FILE_EDIT", 1);
        // The slot's custom key is passed as the output name, the same key onImageRemoved uses to
        // find the slot's files.
        intent.putExtra("OUT_FILE_NAME", image.getCustomKey());
        startActivityForResult(intent, REQUEST_PHOTO_EFFECT);
    }

    @Override
    public void onImageRemoved(ThemeBackground image, int position) {
        // Both the edited photo and its kept original are deleted, and the result of delete is not
        // checked, so a missing file changes nothing.
        new File(MediaActions.getCustomThemePath(image.getCustomKey())).delete();
        new File(MediaActions.getCustomThemeOriginalPath(image.getCustomKey())).delete();
        rvYourPhotos.getAdapter().notifyItemChanged(position);
    }

    @Override
    public Object getSelectedTheme() {
        return selectedTheme;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries a content URI goes on; a cancelled pick does
        // nothing.
        if (requestCode == REQUEST_PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The picture is copied to the temp file; the effect screen keeps it as the slot's
            // original when the photo is saved.
            String tempPath = MediaActions.getCustomThemeTempPath();
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(tempPath)) {
                byte[] buffer = new byte[8192];
                // Copies in 8192-byte chunks until read returns -1 at end of stream;
                // try-with-resources closes both streams even on failure.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                // On any failure while opening or copying, a toast is shown and the effect screen
                // is not started.
                MediaActions.showToastRes(this, R.string.iap_system_fail, "cthact1");
                return;
            }
            Intent intent = new Intent(this, CusThemeEffActivity.class);
            intent.putExtra("INPUT_FILE", tempPath);
            intent.putExtra("OUT_FILE_NAME", pendingSlot.getCustomKey());
            startActivityForResult(intent, REQUEST_PHOTO_EFFECT);
        } else if (requestCode == REQUEST_PHOTO_EFFECT && resultCode == RESULT_OK) {
            // A saved effect makes the slot itself the chosen background, returned through
            // onThemeChanged.
            onThemeChanged(pendingSlot);
        } else if (requestCode == REQUEST_PHOTO_EFFECT && resultCode == 1000) {
            // Result code 1000 from the effect screen opens the picker again for the same
            // pendingSlot; any other result leaves this screen open.
            MediaActions.pickImage(this, REQUEST_PICK_PHOTO);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts like back, and returning true marks the navigation as
        // handled.
        onBackPressed();
        return true;
    }
}
