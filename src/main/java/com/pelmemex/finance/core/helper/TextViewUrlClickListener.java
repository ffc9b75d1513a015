/*
 * Opens a tapped link by passing the link text, with 《 and 》 removed, and the URL to
 * WebActivity.startMe.
 */
package com.pelmemex.finance.core.helper;

import android.content.Context;

import com.pelmemex.finance.ui.base.WebActivity;

public class TextViewUrlClickListener implements LinkSpanHelper.UrlClickListener {

    private Context context;

    public TextViewUrlClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onUrlClick(String text, String url) {
        // For example, "《User Agreement》" becomes "User Agreement". Neither bracket is a regex
        // metacharacter, so replaceAll removes them literally.
        String newText = text.replaceAll("《", "");
        newText = newText.replaceAll("》", "");
        WebActivity.startMe(context, newText, url);
    }

}
