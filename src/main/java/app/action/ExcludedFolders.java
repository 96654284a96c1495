/*
 * Keeps the list of hidden folder paths as a JSON array string in the private "folder_pre"
 * preferences, under the key "exclude". Every read goes through getExcludeJson, which on its first
 * run moves any value from the older shared setting into this store and then sets a "migrated"
 * flag. addExcludedFolder and removeExcludedFolder parse that string, build the new array and
 * write it back with saveExcludeJson. If the stored JSON can't be parsed, they log the error and
 * save nothing.
 */
package app.action;

import android.content.Context;
import android.content.SharedPreferences;

import com.utility.DebugLog;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ExcludedFolders {

    /**
     * Appends without checking for duplicates, so adding "/a" to ["/a"] stores ["/a","/a"].
     */
    public static void addExcludedFolder(Context context, String folder) {
        if (context == null) return;
        if (folder == null) return;

        String json = getExcludeJson(context);

        try {
          JSONArray folders = new JSONArray(json);
          folders.put(folder);
          String jsonToSave = folders.toString();
          saveExcludeJson(context, jsonToSave);
        }
        catch (JSONException ex){
          DebugLog.loge(ex);
        }
    }

    /**
     * Rebuilds the array without every entry equal to the path, so removing "/a" from
     * ["/a","/b","/a"] saves ["/b"]; a path that isn't stored saves the array unchanged.
     */
    public static void removeExcludedFolder(Context context, String folder) {
        if (context == null) return;
        if (folder == null) return;

        String json = getExcludeJson(context);
        try {
            JSONArray folders = new JSONArray(json);
            JSONArray newFolders = new JSONArray();
            for (int i = 0; i < folders.length(); i++){
                if (!folders.get(i).equals(folder)) {
                    newFolders.put(folders.get(i));
                }
            }

            String jsonToSave = newFolders.toString();
            saveExcludeJson(context, jsonToSave);
        } catch (JSONException ex){
            DebugLog.loge(ex);
        }
    }

    /**
     * Returns an empty list when context is null, and on a parse error returns whatever was added
     * before the exception.
     */
    public static List<String> getExcludedFolders(Context context) {
        List<String> list = new ArrayList<>();
        if (context == null) return list;

        String excludeJson = ExcludedFolders.getExcludeJson(context);
        JSONArray array = null;
        try {
            array = new JSONArray(excludeJson);
            for (int i = 0; i< array.length(); i++){
                DebugLog.loge("folder: " + array.getString(i));
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Context must be non-null. On the first call the legacy value is returned and cleared, or
     * "[]" if there is none. The flag is set even when there is nothing to move, so later calls
     * read only "exclude".
     */
    public static String getExcludeJson(Context context){
        String json = "[]";
        SharedPreferences sharedPreferences = context.getSharedPreferences("folder_pre", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int migrated = sharedPreferences.getInt("migrated", 0);
        if (migrated == 0) {
            // One-time move of the legacy setting into the "folder_pre" preferences
            String excluded = SharedPreference.getString(context, "com.media.music.mp3.musicplayer.proEXCLUDE_FOLDERS", null);
            if (excluded != null) {
                SharedPreference.setString(context, "com.media.music.mp3.musicplayer.proEXCLUDE_FOLDERS", null);
                editor.putString("exclude", excluded);
                json = excluded;
            }
            editor.putInt("migrated", 1);
            editor.apply();
        }
        else {
            json = sharedPreferences.getString("exclude", "[]");
        }
        return json;
    }

    public static void saveExcludeJson(Context context, String json){
        SharedPreferences sharedPreferences = context.getSharedPreferences("folder_pre", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("exclude", json);

        // commit writes synchronously, so a read that follows at once sees the new list.
        editor.commit();
    }

}
