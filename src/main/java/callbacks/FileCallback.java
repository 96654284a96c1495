/*
 * Taps on a file row and on its more button, each with the view, item and position.
 */
package callbacks;

import android.view.View;

import com.media.music.data.models.FileInfo;

public interface FileCallback {

    void onItemClicked(View view, FileInfo fileInfo, int position);

    void onMoreClicked(View view, FileInfo fileInfo, int position);
}
