/*
 * Lists what a keyboard owner offers KeyBoardWindow. The window calls attachPopup while it is
 * being built, gates touches on isTouchEnabled, hit-tests getKeyViews and passes a key's label to
 * getKeyType to pick the LEFT, RIGHT or CENTER preview.
 */
package com.pelmemex.finance.widgets.keyboard;

import android.view.View;
import android.widget.ViewFlipper;

import java.util.List;

public interface KeyBoardHost
{

    public static interface KeyType
    {
        public static final int LEFT = 0;
        public static final int RIGHT = 1;
        public static final int CENTER = 2;
    }

    public void setViewFlipper(ViewFlipper viewFlipper);

    public void attachPopup(KeyBoardWindow keyBoardWindow);

    public int getKeyType(String key);

    public boolean isTouchEnabled();

    List<View> getKeyViews();
}
