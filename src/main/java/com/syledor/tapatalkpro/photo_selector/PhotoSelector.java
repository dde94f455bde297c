package com.syledor.tapatalkpro.photo_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Starts the photo selector for a result: one photo comes back in the "image" extra, several in
 * the "multi_selected_images" extra (an ArrayList of Image).
 */
public class PhotoSelector {

    /**
     * Adds a camera cell to the grid.
     */
    static final String EXTRA_SHOW_CAMERA = "show_camera";
    /** At most this many photos; 0 picks a single photo. */
    static final String EXTRA_MAX_COUNT = "max_select_count";

    private static PhotoSelector instance;

    public static synchronized PhotoSelector getInstance() {
        if (instance == null) {
            instance = new PhotoSelector();
        }
        return instance;
    }

    /** Picks one photo; the fragment's onActivityResult gets it in the "image" extra. */
    public void selectPhoto(Fragment fragment, int requestCode, boolean showCamera) {
        // A max count of 0 selects single mode, so the pick comes back in "image"; the fragment
        // must be attached for getActivity.
        fragment.startActivityForResult(intent(fragment.getActivity(), showCamera, 0), requestCode);
    }

    /** Picks up to maxCount photos; the activity gets them in the "multi_selected_images" extra. */
    public void selectImages(Activity activity, int requestCode, boolean showCamera, int maxCount) {
        // A maxCount of 0 gives a single pick in "image" instead of the list extra.
        activity.startActivityForResult(intent(activity, showCamera, maxCount), requestCode);
    }

    private static Intent intent(Context context, boolean showCamera, int maxCount) {
        Intent intent = new Intent(context, PhotoSelectorActivity.class);
        intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        return intent;
    }
}
