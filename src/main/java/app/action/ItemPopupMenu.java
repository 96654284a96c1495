/*
 * Builds, places and wires the per-item "more" popup for playlists, albums, artists, folders and
 * genres. showMenu inflates the layout and positions it through showPopup, using a row count
 * estimated from the item type. It then themes the popup and hides rows that don't apply to the
 * item. Most rows dismiss the popup and pass a MenuAction to ItemActions, while folder hiding and
 * cover editing are handled here directly. The popupWindow field holds the popup in use; release
 * clears it along with the context and dispatcher, so a released instance can't show menus again.
 */
package app.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.media.music.data.models.Album;
import com.media.music.data.models.Artist;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Genre;
import com.media.music.data.models.Playlist;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.tageditor.EditCoverActivity;
import com.utility.UtilsLib;

import app.core.DataManager;

import app.context.ContextHelper;

import app.theme.ThemeColor;
import app.theme.ThemeManager;

import ads.MediaActions;

public class ItemPopupMenu {
    private Context context;
    /**
     * The popup last shown, or null after release; the click listeners read it when they fire, not
     * when they are created.
     */
    private PopupWindow popupWindow;

    /**
     * When true, showPopup centres the popup on screen with both arrows hidden instead of placing
     * it beside the anchor; set it before showMenu.
     */
    public boolean fullWidth = false;
    private ItemActions actionDispatcher;
    /**
     * The context must be an Activity, because showPopup casts it to read the display metrics.
     */
    public ItemPopupMenu(Context context) {
        this.context = context;
        this.actionDispatcher = new ItemActions(context);
    }

    private void showPopup(View parentView, View popupView, int itemNums){
        // The true flag makes the popup focusable; with outside touches enabled, a tap outside it
        // dismisses it.
        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
        
        // Get arrow
        ImageView arrow_up = popupView.findViewById(R.id.pw_arrow_up); 
        ImageView arrow_down = popupView.findViewById(R.id.pw_arrow_down);
       
        // Get location of anchor view on screen
        int[] location = new int[2];
        parentView.getLocationOnScreen(location);

        // Get rect for anchor view
        Rect anchorRect = new Rect(location[0], location[1],
                location[0] + parentView.getWidth(), location[1]
                + parentView.getHeight());

        // Get screen size
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);

        // Height is estimated as 41 dp per row, not measured. For example, 10 rows at density 2.0
        // give 820 px, and the 10 dp margin gives 20 px.
        int popup_height = UtilsLib.convertDPtoPixel(context, itemNums * 41);
        int popup_margin = UtilsLib.convertDPtoPixel(context, 10);

        // Calculate location for popup
        int layoutGravity = MediaActions.isRtlLayout(context) ? Gravity.LEFT : Gravity.RIGHT;
        if (!fullWidth) {
            // There isn't room above the anchor, so the popup opens below it. For example, an
            // anchor with top 600 and height 100 against an 820 px popup: 600 < 920, so it goes
            // below.
            if (anchorRect.top < parentView.getHeight() + popup_height) {
                arrow_down.setVisibility(View.GONE);
                arrow_up.setVisibility(View.VISIBLE);
                // The up arrow is also hidden when the space below the anchor is smaller than the
                // popup height minus half the anchor height.
                if (metrics.heightPixels - anchorRect.bottom < popup_height - (parentView.getHeight() / 2)) {
                    arrow_up.setVisibility(View.GONE);
                }
                // Continuing the example, the bottom is 700, so y = 700 + 20 - 50 = 670, which
                // puts the top of the popup half an anchor height above the anchor's bottom edge
                // plus the margin.
                popupWindow.showAtLocation(parentView, Gravity.TOP | layoutGravity, parentView.getWidth()/ 2, (anchorRect.bottom + popup_margin) - parentView.getHeight() / 2);
            } else {
                arrow_down.setVisibility(View.VISIBLE);
                arrow_up.setVisibility(View.GONE);
                // Opens above the anchor. With top 1200, height 100 and popup 820: y = 1200 - 20 -
                // 820 + 50 = 410.
                popupWindow.showAtLocation(parentView, Gravity.TOP | layoutGravity, parentView.getWidth()/2,
                        ((anchorRect.top - popup_margin) - popup_height) + parentView.getHeight() / 2);
            }
        } else {
            // Centring assumes a fixed width of 230 dp. At density 2.0 on a 1080 px screen, x =
            // 540 - 230 = 310.
            int popup_width = UtilsLib.convertDPtoPixel(context, 230);
            arrow_down.setVisibility(View.GONE);
            arrow_up.setVisibility(View.GONE);
            if (anchorRect.top < parentView.getHeight() + popup_height) {
                // Same room test as the anchored case, but the popup sits flush against the
                // anchor's bottom or top edge with no margin.
                popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, metrics.widthPixels / 2 - popup_width / 2, anchorRect.bottom);
            } else {
                popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, metrics.widthPixels / 2 - popup_width / 2, anchorRect.top - popup_height);
            }
        }
    }

    /**
     * Safe to call more than once. Afterwards, showMenu and any listeners still attached would
     * have no context or dispatcher.
     */
    public void release() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        context = null;
        actionDispatcher = null;
    }

    /**
     * Item must be one of the model types checked below. Other types still get the common rows,
     * with an empty title and an unusable cover row.
     */
    public void showMenu(View parentView, Object item) {
        
        // Only one popup stays open, because the field is replaced by showPopup.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View popupView = inflater.inflate(R.layout.popup_more, null);
        // The row count only feeds the height estimate: 11 for folders, 9 for genres, 10
        // otherwise. It must be kept in step with the rows left visible.
        boolean isFolder = (item instanceof Folder)?true:false;
        boolean isGenre = (item instanceof Genre)?true:false;
        int countItem = (isFolder)?11:10;
        countItem  = (isGenre)?9:countItem;
        showPopup(parentView, popupView, countItem);

        // Update theme
        Object obj_theme = ThemeManager.getInstance().getCurrentTheme();
        // Falls back to the default theme when the current theme object isn't a ThemeColor.
        ThemeColor themeColor = (obj_theme instanceof ThemeColor) ? (ThemeColor) obj_theme : ThemeManager.defaultThemeColor();
        popupView.findViewById(R.id.container).setBackgroundResource(themeColor.leftColor);
        
        // Setup onClick events
        // Play all
        LinearLayout lnPlay = popupView.findViewById(R.id.pw_play);
        // Each row's listener dismisses the popup before dispatching, and uses the item passed to
        // this call.
        lnPlay.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                actionDispatcher.performAction(item, MenuAction.PLAY);
            }
        });


        LinearLayout lnShuffleAll = popupView.findViewById(R.id.pw_shuffle_all);
        lnShuffleAll.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                actionDispatcher.performAction(item, MenuAction.SHUFFLE_ALL);
            }
        });
        
        LinearLayout lnPlayNext = popupView.findViewById(R.id.pw_play_next);
        lnPlayNext.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                actionDispatcher.performAction(item, MenuAction.PLAY_NEXT);
            }
        });
        
        
        LinearLayout lnAddToQueue = popupView.findViewById(R.id.pw_add_to_queue);
        lnAddToQueue.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                actionDispatcher.performAction(item, MenuAction.ADD_TO_QUEUE);
            }
        });
        
        // SHARE
        LinearLayout lnShare = popupView.findViewById(R.id.pw_share);
        lnShare.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                actionDispatcher.performAction(item, MenuAction.SHARE);
            }
        });
        
        LinearLayout lnAddToPlaylist = popupView.findViewById(R.id.pw_add_playlist);
        lnAddToPlaylist.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                actionDispatcher.performAction(item, MenuAction.ADD_TO_PLAY_LIST);

              
            }
        });
        
        
        LinearLayout lnAddToFavorite = popupView.findViewById(R.id.pw_add_favorite);
        View sp1 = popupView.findViewById(R.id.spAddPlaylist);
        // The favourite playlist hides this row and its separator and gets no listener.
        if(item instanceof Playlist && ((Playlist) item).getFavorite()){
        	lnAddToFavorite.setVisibility(View.GONE);
        	sp1.setVisibility(View.GONE);
        }else{
        	lnAddToFavorite.setVisibility(View.VISIBLE);
        	sp1.setVisibility(View.VISIBLE);
        	lnAddToFavorite.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    actionDispatcher.performAction(item, MenuAction.ADD_TO_FAVORITES);
                  
                }
            });
        }

        
        // LN Show hidden folder
        LinearLayout lnShowHiddenFolder = popupView.findViewById(R.id.pw_add_blacklist);
        View sp2 = popupView.findViewById(R.id.sp_blacklist);
        TextView tv_show_hidden_folder = popupView.findViewById(R.id.tv_blacklist);
        ImageButton ib_show_hidden_item = popupView.findViewById(R.id.ib_blacklist);
        if(isFolder){
            lnShowHiddenFolder.setVisibility(View.VISIBLE);
            sp2.setVisibility(View.VISIBLE);
            Folder folder = (Folder) item;
            
            // The row's text, icon and action are chosen from the exclusion state at the moment
            // the menu opens, so the click toggles the opposite way.
            if (DataManager.getInstance().getDaoHelper().isExcludeFolder(folder.getId())) {
                ib_show_hidden_item.setImageResource(R.drawable.ic_remove_blacklist);
                tv_show_hidden_folder.setText(R.string.s_remove_from_blacklist);
                lnShowHiddenFolder.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                       
                        Folder folder = (Folder) item;
                        String folderName = folder.getName();
                        // Both the preference list, keyed by path, and the database flag are
                        // updated, so the two stores stay in step.
                        ExcludedFolders.removeExcludedFolder(context, folder.getPath());
                        DataManager.getInstance().getDaoHelper().excludeFolder(folder, false);
                        MediaActions.showToast(context,"'" + folderName + "' " + ContextHelper.wrap(context).getString(R.string.txt_show_folder), "txt_show_folder");
                    }
                });
               
               
            } else {
                ib_show_hidden_item.setImageResource(R.drawable.ic_blacklist);
                tv_show_hidden_folder.setText(R.string.add_to_hidden_folders);
                lnShowHiddenFolder.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        Folder folder = (Folder) item;
                        String folderName = folder.getName();
                        // Adds the path to the stored hidden list and then flags the folder in the
                        // database, keeping both in step as the removal branch does.
                        ExcludedFolders.addExcludedFolder(context, folder.getPath());
                        DataManager.getInstance().getDaoHelper().excludeFolder(folder, true);
                        MediaActions.showToast(context,"'" + folderName + "' " 
                                + ContextHelper.wrap(context).getString(R.string.was_added_hidden_folders), "txt_hidden_folder");
                    }
                });
            }

        }else {
            lnShowHiddenFolder.setVisibility(View.GONE);
            sp2.setVisibility(View.GONE);
        }
        
        // change cover
        LinearLayout lnChageCover = popupView.findViewById(R.id.pw_changecover);
        View sp3 = popupView.findViewById(R.id.sp_chgcover);
        // For genres and folders only the row is hidden. The listener is still set, but it does
        // nothing for them.
        if(isGenre || isFolder) {
            lnChageCover.setVisibility(View.GONE);
            sp3.setVisibility(View.GONE);
        }
        lnChageCover.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent it = new Intent(context, EditCoverActivity.class);
                // Artists and albums pass the whole item with type 1, and playlists pass only
                // their id with type 2; any other type starts no activity.
                if (item instanceof Artist || item instanceof Album) {
                    it.putExtra("EDIT_COVER_TYPE_KEY", 1);
                    it.putExtra("EDIT_COVER_OBJ", (Parcelable) item);
                    context.startActivity(it);
                }
                if (item instanceof Playlist) {
                    it.putExtra("EDIT_COVER_TYPE_KEY", 2);
                    it.putExtra("EDIT_COVER_PLID", ((Playlist) item).getId());
                    context.startActivity(it);
                }
            }
        });
       
        // Rename
        LinearLayout lnRename = popupView.findViewById(R.id.pw_rename);
        View sp4 = popupView.findViewById(R.id.sp_rename);
        // Folders can't be renamed on Android 11+
        boolean isLonlyFolder = false;
        // Renaming is blocked for the favourite playlist, for playlists with negative ids, and for
        // folders on API level 30 and above.
        if(item instanceof Playlist && ((Playlist) item).getFavorite()){
            isLonlyFolder = true;
        }

        if(item instanceof Playlist && ((Playlist) item).getId() < 0L){
            isLonlyFolder = true;
        }

        if(isFolder && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            isLonlyFolder = true;
        }

        if(isLonlyFolder){
            lnRename.setVisibility(View.GONE);
            sp4.setVisibility(View.GONE);
        }else{
            lnRename.setVisibility(View.VISIBLE);
            sp4.setVisibility(View.VISIBLE);
            lnRename.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // One fixed folder directly under external storage is refused with a toast.
                    // The path is compared case-insensitively against the full path.
                    if(item instanceof  Folder && ((Folder) item).getPath().equalsIgnoreCase(Environment.getExternalStorageDirectory().toString() + "/SendAnywhere")) {
                        MediaActions.showToastRes(context,R.string.s_cannot_rename_smartshare_folder, "smartshare");
                    }else {
                        actionDispatcher.performAction(item, MenuAction.RENAME);
                    }
                }
            });
        }

        
        
        // Delete
        LinearLayout lnDelete = popupView.findViewById(R.id.pw_delete);
        // Playlists get their own explanation text under the delete row.
        if(item instanceof Playlist){
        	TextView tvDeleteHint = popupView.findViewById(R.id.tv_del_hint);
        	tvDeleteHint.setText(R.string.pl_del_expl);
        }
        // Delete is hidden for negative-id playlists and for genres. The listener is attached in
        // every case, but a hidden row can't be clicked.
        if(item instanceof Playlist && ((Playlist) item).getId() < 0){
        	lnDelete.setVisibility(View.GONE);
        } else if(isGenre){
            lnDelete.setVisibility(View.GONE);
        }else{
        	lnDelete.setVisibility(View.VISIBLE);
        }
        lnDelete.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                actionDispatcher.performAction(item, MenuAction.DELETE);
            }
        });
        
        // Display item name
        TextView tvTitle = popupView.findViewById(R.id.tv_properties);
        String title = "";
        // Types not listed here get an empty title.
        if(item instanceof Playlist){
        	title = ((Playlist) item).getPlaylistName();
        }else if(item instanceof Album){
        	title = ((Album) item).getAlbumName();
        }else if(item instanceof Artist){
        	title = ((Artist) item).getArtistName();
        }else if(item instanceof Folder){
        	title = ((Folder) item).getName();
        }else if(item instanceof Genre){
            title = ((Genre) item).getGenreName();
        }
        tvTitle.setText(title);
    }

}
