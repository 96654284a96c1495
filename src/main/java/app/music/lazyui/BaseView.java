/*
 * Empty marker interface; AlbumBrowView and AlbumDetailsView extend it.
 */
package app.music.lazyui;

public interface BaseView {
}
