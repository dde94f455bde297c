package com.syledor.emojikeyboard;

/**
 * Told which emoticon was tapped on the emoji keyboard (its drawable name).
 */
public interface EmoticonCallback {

    /**
     * name is the drawable name of the emoticon the user tapped.
     */
    void onEmoticonClick(String name);
}
