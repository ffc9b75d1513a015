/*
 * Callbacks a keyboard page reports to, each carrying the page's index; the symbol page uses
 * onKeyViewTouch for its delete key and onKeyViewTagged for its switch buttons.
 */
package com.pelmemex.finance.widgets.keyboard;

import android.view.MotionEvent;
import android.view.View;

public interface KeyBoardListener
{
    void onKeyViewClick(int pageIndex, View keyView);

    boolean onKeyViewTouch(int pageIndex, View keyView, MotionEvent event);

    void onKeyViewTagged(int pageIndex, View keyView);

    void onSizeChanged(int width, int height);

    public void onTextInput(int pageIndex, String text);
}
