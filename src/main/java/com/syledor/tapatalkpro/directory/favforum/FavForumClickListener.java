/*
 * Routes clicks on group rows of the favourite-forum list to the fragment that owns them. The
 * fragment is held only through a weak reference, so each path reads it again and stops quietly
 * once it has been collected. A click on the more icon always opens the action dialog. Any other
 * click branches on the adapter view type: it may clear the list tip, open the dialog, open the
 * forum, or ask the activity to handle a more card.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.app.Activity;
import android.view.View;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.tk.KeyboardUtil;
import com.tapatalk.adkgamerscom.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

final class FavForumClickListener implements ForumListListener {
    WeakReference<Activity> activityRef;
    WeakReference<FavForumFragment> fragmentRef;

    public FavForumClickListener(Activity activity, FavForumFragment fragment) {
        activityRef = new WeakReference<Activity>(activity);
        fragmentRef = new WeakReference<FavForumFragment>(fragment);
    }

    /**
     * Opens the fragment's action dialog for this row, or does nothing when the fragment is gone.
     */
    private void showDialog(View target, int groupPosition, int viewType) {
        if (fragmentRef == null)
            return;

        FavForumFragment fragment = fragmentRef.get();

        if (fragment == null)
            return;

        fragment.showActionDialog(target, groupPosition, viewType);
    }

    @Override
    public final void onItemClick(View view, int groupPosition, int viewType) {
        int id = view.getId();
        // The more icon is checked before the view-type switch, so it opens the dialog for every
        // row type.
        if (id == R.id.favforum_more_iv) {
            showDialog(view, groupPosition, viewType);
            return;
        }

        FavForumFragment fragment;
        switch (viewType) {
            // The tip is cleared before the dialog opens, and the dialog still opens even when the
            // fragment lookup fails here.
            case 4:
                if (fragmentRef != null) {
                    fragment = fragmentRef.get();

                    if (fragment != null)
                        fragment.clearListTip();
                }

                showDialog(view, groupPosition, viewType);
                break;
            case 16:
                showDialog(view, groupPosition, viewType);
                break;
            case 257:
            case 513:
                if (fragmentRef == null)
                    return;

                fragment = fragmentRef.get();

                if (fragment == null)
                    return;

                // The item comes from the fragment's adapter at the clicked group position. Only a
                // TapatalkForum opens a forum; any other item falls through to break.
                Object tag = fragment.adapter.getGroupItem(groupPosition);

                if (tag == null)
                    return;

                if (tag instanceof TapatalkForum) {
                    TapatalkForum forum = (TapatalkForum) tag;
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("ProfileType", "Private");
                    map.put("TabType", "Forum");
                    map.put("CardPosition", groupPosition + 1);
                    // Uses the fragment's current host activity, not the activity held in
                    // activityRef.
                    forum.openTapatalkForum(fragment.getActivity());
                    KeyboardUtil.hideKeyboard(fragment.getActivity(), view);
                }
                break;
            case 258:
            case 514:
                if (fragmentRef == null)
                    return;

                fragment = fragmentRef.get();

                if (fragment == null)
                    return;

                // fragment.activity is set by FavForumFragment.create or, failing that, in
                // onActivityCreated.
                fragment.activity.onMoreCardClick();
                break;
            default:
                break;
        }
    }
}
