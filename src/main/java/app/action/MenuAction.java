/*
 * Actions a menu row passes to ItemActions.performAction.
 */
package app.action;

public enum MenuAction {
    PLAY, PLAY_NEXT, SHUFFLE_ALL, ADD_TO_QUEUE,
    ADD_TO_PLAY_LIST, ADD_TO_FAVORITES, RENAME, EXCLUDE, SHARE, DELETE, SMARTSHARE;
}
