package com.syledor.tapatalkpro.link;

import android.content.Context;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import com.syledor.tools.base.BaseActivity;

/**
 * Makes the web addresses in a chat text into links that open in the app (MyClickSpan).
 */
public final class LinkHelper {

    private LinkHelper() {
    }

    /**
     * Marks the web addresses of the text, and its HTML links, as links of the page; linkColor 0
     * keeps the text's link colour. Outside a BaseActivity the links stay plain URL links.
     */
    public static Spannable addLinks(Spannable text, Context context, String page, int linkColor) {
        // Ranges are taken before Linkify runs, because afterwards the removed spans have no start
        // or end.
        URLSpan[] htmlLinks = text.getSpans(0, text.length(), URLSpan.class);
        int[][] places = new int[htmlLinks.length][];
        for (int i = 0; i < htmlLinks.length; i++) {
            places[i] = new int[]{text.getSpanStart(htmlLinks[i]), text.getSpanEnd(htmlLinks[i])};
        }
        Linkify.addLinks(text, Linkify.WEB_URLS);
        // Linkify drops the HTML links; they are put back
        for (int i = 0; i < htmlLinks.length; i++) {
            // An HTML link that overlaps a Linkify match keeps both spans over that text; the loop
            // below converts each one.
            text.setSpan(htmlLinks[i], places[i][0], places[i][1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (context instanceof BaseActivity) {
            // Every URLSpan, Linkify's and the restored HTML ones, is swapped for a MyClickSpan
            // over the same range, so a tap goes through the app and not the default URL handling.
            for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);
                text.removeSpan(span);
                text.setSpan(new MyClickSpan(span.getURL(), (BaseActivity) context, page, linkColor), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    /** Lets the text view's links be tapped. */
    public static void enableLinkClicks(TextView textView) {
        // Without this movement method, taps on the spans do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
