/*
 * Builds one view per parsed post element, in the same order. IMG elements become image views
 * loaded from the element's value and are also recorded as image beans on the post content. Every
 * other element becomes a text view showing its value.
 */
package com.syledor.tapatalkpro.adapter.common;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ImageBean;
import com.syledor.tapatalkpro.bean.PostContent;
import com.syledor.tapatalkpro.util.BBcodeUtil.BBElement;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.imagedownload.ImageRequest;

import java.util.ArrayList;

/**
 * Turns parsed post elements into views: text as text views, images as image views loaded from
 * their address and recorded in the content's finished images.
 */
public class PostContentViewBuilder {
    private final Activity activity;

    public PostContentViewBuilder(Activity activity, Fragment fragment, ForumStatus forumStatus, boolean quote) {
        this.activity = activity;
    }

    public View[] build(ArrayList<BBElement> elements, PostContent content, boolean quote, boolean preview) {
        // The result is index-aligned with elements, so views[i] always shows elements.get(i).
        View[] views = new View[elements.size()];
        for (int i = 0; i < elements.size(); i++) {
            BBElement element = elements.get(i);
            if ("IMG".equals(element.getType())) {
                ImageView image = new ImageView(activity);
                ImageBean bean = new ImageBean();
                bean.url = element.getValue();
                // The position is the count of finished images before this one is added, so a
                // post's images are numbered 0, 1, 2 in order of appearance, even across several
                // calls on the same content.
                bean.position = content.getImageBeansFinished().size();
                // The request is tied to this same image view, so the bean and the loader refer to
                // one view.
                bean.request = new ImageRequest(bean.url, new ImageViewAware(image));
                content.addImageBeanToFinished(bean);
                ImageLoader.loadImage(bean.url, image);
                views[i] = image;
            } else {
                TextView text = new TextView(activity);
                text.setText(element.getValue());
                views[i] = text;
            }
        }
        return views;
    }
}
