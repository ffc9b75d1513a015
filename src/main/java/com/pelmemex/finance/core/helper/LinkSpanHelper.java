/*
 * Rebuilds styled text so that each URL span becomes a clickable span. A tap reports the link's
 * text and URL to a listener, and the span draws the link in a chosen color. linkify uses the
 * user-agreement link color, and linkifyWithColor does the work. Every other span in the input is
 * dropped from the result.
 */
package com.pelmemex.finance.core.helper;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.pelmemex.finance.MTApplication;
import com.pelmemex.finance.R;
import com.pelmemex.finance.utils.base.LogUtils;

public class LinkSpanHelper {

    public static String getString(int resId) {
        return MTApplication.getInstance().getString(resId);
    }
    public static Spannable linkify(Spanned spanned, final LinkSpanHelper.UrlClickListener urlClickListener) {
        return linkifyWithColor(spanned, urlClickListener, R.color.user_agreement_link);
    }

    public static Spannable linkifyWithColor(Spanned spanned, final UrlClickListener urlClickListener, int myColor) {
        // The URL spans are collected from the original before the copy's spans are cleared. Their
        // positions are still read from spanned, which keeps them.
        final URLSpan[] list = spanned.getSpans(0, spanned.length(), URLSpan.class);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        // This removes every span, styling included, so only the rebuilt link spans survive.
        builder.clearSpans();
        for (URLSpan urlSpan : list) {
            // This is the visible link text covered by the span, for example "《Agreement》".
            String text = (String) builder.subSequence(spanned.getSpanStart(urlSpan), spanned.getSpanEnd(urlSpan)).toString();
            // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the link does not
            // join the span.
            builder.setSpan(new UrlClickSpan(text, urlSpan.getURL(), urlClickListener, myColor), spanned.getSpanStart(urlSpan), spanned.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public interface UrlClickListener {
        void onUrlClick(String text, String url);
    }

    static class UrlClickSpan extends ClickableSpan {
        String text;
        String url;
        UrlClickListener listener;
        int colorRes;
        /**
         * This constructor leaves the listener null and colorRes 0, so a click does nothing and
         * the paint keeps its current color.
         */
        UrlClickSpan() {

        }
        UrlClickSpan(String text, String url, UrlClickListener urlClickListener, int colorRes) {
            this.url = url;
            this.text = text;
            this.listener = urlClickListener;
            this.colorRes = colorRes;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onUrlClick(text, url);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            LogUtils.debug("debug", "updateDrawState ds.linkColor:" + ds.linkColor);
            // The override does not call super, so ClickableSpan's default underline and linkColor
            // are not applied. A colorRes of 0 leaves the text color as it is.
            if (colorRes != 0) {
                ds.setColor(MTApplication.getInstance().getResources().getColor(colorRes));
            }
        }
    }


}
