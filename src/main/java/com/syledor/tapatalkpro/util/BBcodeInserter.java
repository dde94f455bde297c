package com.syledor.tapatalkpro.util;

import android.widget.EditText;

/**
 * Inserts an empty BBcode pair at the cursor of a field and puts the cursor between its tags:
 * type 0 [URL][/URL], type 1 [IMG][/IMG].
 */
public class BBcodeInserter {

    public BBcodeInserter(EditText editText, int type) {
        String tag = type == 1 ? "IMG" : "URL";
        // With no cursor, -1 is clamped to 0 and the pair goes at the start.
        int index = Math.max(editText.getSelectionStart(), 0);
        editText.getText().insert(index, "[" + tag + "][/" + tag + "]");
        // Puts the cursor after the opening tag: for URL, index + 3 + 2 = index + 5, just past
        // "[URL]".
        editText.setSelection(index + tag.length() + 2);
    }
}
