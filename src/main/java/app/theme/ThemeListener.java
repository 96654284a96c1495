/*
 * Callbacks for theme changes and background-image selection, update or removal at a list
 * position.
 */
package app.theme;

public interface ThemeListener {
    void onThemeChanged(Object object);
    void onImageSelected(ThemeBackground image, int position);
    void onImageUpdated(ThemeBackground image, int position);
    void onImageRemoved(ThemeBackground image, int position);
    Object getSelectedTheme();
}
