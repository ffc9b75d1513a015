/*
 * Popup used as a key preview. Its content view must contain a TextView with id key_text, which
 * the constructor finds and getKeyText returns so the caller can set the character shown.
 */
package com.pelmemex.finance.widgets.keyboard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmemex.finance.R;

public class KeyPopupWindow extends PopupWindow
{
    public TextView getKeyText()
    {
        return keyText;
    }

    public void setKeyText(TextView keyText)
    {
        this.keyText = keyText;
    }

    private TextView keyText;
    private boolean clippingEnabled;

    /**
     * Passing false for clippingEnabled lets the popup be placed partly off screen, so a preview
     * over an edge key can extend past the screen edge.
     */
    public KeyPopupWindow(View contentView, int width, int height, boolean clippingEnabled)
    {
        super(contentView, width, height);
        this.clippingEnabled = clippingEnabled;
        initViews();
    }

    private void initViews()
    {
        ViewGroup rootView = (ViewGroup) getContentView();
        keyText = (TextView) rootView.findViewById(R.id.key_text);
        setClippingEnabled(clippingEnabled);
    }

}
