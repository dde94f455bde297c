/*
 * Supplies user suggestions to a token autocomplete field. The filtering base class calls
 * keepObject to decide which users match the typed text. getView then draws each remaining user as
 * a name plus avatar, keeping the looked-up child views in a holder stored on the row's tag.
 */
package com.syledor.tapatalkpro.adapter.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.adkgamerscom.R;
import com.tokenautocomplete.FilteredArrayAdapter;

import java.util.List;

public final class AutoCompleteUserAdapter extends FilteredArrayAdapter {
    private Context context;
    /**
     * Passed unchanged as the first argument of ImageLoader.loadAvatar for every row.
     */
    private int     style;

    public AutoCompleteUserAdapter(Context context, List<UserBean> userList, int style) {
        super(context, R.layout.auto_complete_item, userList);
        this.context = context;
        this.style = style;
    }

    @Override
    protected final boolean keepObject(Object item, String constraint) {
        // Matching is a case-insensitive prefix test on the display name or user name, so typing
        // "jo" keeps "John" but drops "Major Jo".
        String filter = constraint.toLowerCase();
        return ((UserBean) item).getUserDisplayNameOrUserName().toLowerCase().startsWith(filter);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        UserBean user = (UserBean) getItem(position);
        AutoCompleteViewHolder viewHolder;
        // Only a fresh row is inflated and searched for its child views; a recycled row gets the
        // same holder back from its tag.
        if (convertView == null) {
            viewHolder = new AutoCompleteViewHolder(this, (byte) 0);
            convertView = LayoutInflater.from(context).inflate(R.layout.auto_complete_item, parent, false);
            viewHolder.text = (TextView) convertView.findViewById(R.id.text1);
            viewHolder.avatar = (RoundedImageView) convertView.findViewById(R.id.avatar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AutoCompleteViewHolder) convertView.getTag();
        }
        viewHolder.text.setText(user.getUserDisplayNameOrUserName());

        // The fallback avatar follows the theme: the light default drawable in a light theme, the
        // dark one otherwise.
        ImageLoader.loadAvatar(style, String.valueOf(user.getFuid()), user.getForumAvatarUrl(),
                viewHolder.avatar, ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar :
                        R.drawable.default_avatar_dark);

        return convertView;
    }
}
