package com.syledor.tapatalkpro.bean;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * The tag handler of emoji HTML: Html draws the tags it knows (font, img through the image getter);
 * any other tag is dropped and its text kept.
 */
public class EmojiTagHandler implements Html.TagHandler {

    /**
     * Opening and closing calls are both ignored, so an unknown tag adds no span.
     */
    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
    }
}
