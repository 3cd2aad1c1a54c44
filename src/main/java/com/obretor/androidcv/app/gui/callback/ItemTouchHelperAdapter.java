/*
 * Receives drag moves and swipes, by adapter position, from ItemTouchHelperCallback.
 */
package com.obretor.androidcv.app.gui.callback;

public interface ItemTouchHelperAdapter {

    void onItemMove(int iFromPosition, int iToPosition);

    void onItemSwiped(int iPosition);
}
