/*
 * Two-step page contract: createView inflates the page, and bindView wires listeners onto an
 * inflated view.
 */
package com.pelmemex.finance.widgets.keyboard;

import android.view.View;

public interface KeyBoardPage
{
    public View createView();

    public void bindView(View view);
}
