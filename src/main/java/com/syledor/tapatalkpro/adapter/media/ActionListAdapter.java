/*
 * Supplies the rows of an action picker whose items are action keys, chosen by the adapter's type.
 * Each row is a text view labelled from its key. actions() rebuilds the key list on every
 * getCount, getItem and getView call, so the two enabled flags take effect at the next of these
 * calls.
 */
package com.syledor.tapatalkpro.adapter.media;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of an action dialog: image sources (gallery, camera), upload sources (camera, gallery,
 * image link, file attachment) or BBcode inserts (image, link). Each item is its action name.
 */
public class ActionListAdapter extends BaseAdapter {
    /**
     * Any type other than TYPE_UPLOAD or TYPE_BBCODE, this one included, falls to the
     * gallery-then-camera list.
     */
    public static final int IMAGE_SOURCE = 0;
    public static final int TYPE_UPLOAD = 1;
    public static final int TYPE_BBCODE = 2;

    private final Context context;
    private final int type;
    private boolean imageLinkEnabled = true;
    private boolean attachmentEnabled = true;

    public ActionListAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Read at the next actions() call; no change notice is sent from here.
     */
    public void setImageLinkEnabled(boolean enabled) {
        imageLinkEnabled = enabled;
    }

    public void setAttachmentEnabled(boolean enabled) {
        attachmentEnabled = enabled;
    }

    private List<String> actions() {
        List<String> actions = new ArrayList<String>();
        if (type == TYPE_BBCODE) {
            actions.add("action_bbcode_image");
            actions.add("action_bbcode_url");
        } else if (type == TYPE_UPLOAD) {
            actions.add("action_camera_photo");
            actions.add("action_gallery");
            if (imageLinkEnabled) actions.add("action_bbcode_image");
            if (attachmentEnabled) actions.add("action_attach");
        } else {
            actions.add("action_gallery");
            actions.add("action_camera_photo");
        }
        return actions;
    }

    @Override
    public int getCount() {
        return actions().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the action key, not its label, so callers compare against the action_ keys.
        return actions().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is a text view; anything else is replaced by a new
        // one.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        String action = actions().get(position);
        int label;
        // The upload image-link row and the BBcode image row share one key and therefore one
        // label. Any unmatched key, here only action_attach, gets the attachment label.
        if ("action_bbcode_image".equals(action)) label = R.string.action_image_link;
        else if ("action_bbcode_url".equals(action)) label = R.string.action_link;
        else if ("action_camera_photo".equals(action)) label = R.string.action_camera;
        else if ("action_gallery".equals(action)) label = R.string.action_gallery;
        else label = R.string.action_attachment;
        row.setText(label);
        return row;
    }
}
