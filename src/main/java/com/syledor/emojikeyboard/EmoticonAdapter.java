/*
 * Fills a grid with emoticon images, one for each drawable resource name in the list. It inflates
 * a light or dark cell depending on the theme, and when a cell is tapped it passes that cell's
 * name to the callback.
 */
package com.syledor.emojikeyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class EmoticonAdapter extends BaseAdapter {
    Context context;
    private ArrayList<String> items;
    EmoticonCallback listener;
    private int position;

    public EmoticonAdapter(Context context, ArrayList<String> items, int position, EmoticonCallback listener) {
        this.context = context;
        this.items = items;
        this.position = position;
        this.listener = listener;
    }

    @Override
    public final int getCount() {
        // The count comes straight from the list passed in, so changes to that list show up after
        // notifyDataSetChanged().
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return (String) this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        String pic;
        if (convertView == null) {
            View view;
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
            // The theme is checked only when a cell is inflated. A recycled cell keeps the layout
            // it was created with.
            if (ThemeSettings.isLightTheme(this.context)) {
                view = inflater.inflate(R.layout.emoticons_item, null);
            } else {
                view = inflater.inflate(R.layout.emoticons_item_dark, null);
            }
            ImageView tex = (ImageView) view.findViewById(R.id.item);
            view.setTag(tex);
            imageView = tex;
            convertView = view;
        } else {
            imageView = (ImageView) convertView.getTag();
        }
        pic = (String) this.items.get(position);
        // The name is looked up as a drawable in this app's package; for example, the name "smile"
        // resolves to the id of R.drawable.smile.
        int rId = this.context.getResources().getIdentifier(pic, "drawable", this.context.getPackageName());
        imageView.setImageDrawable(this.context.getResources().getDrawable(rId));
        final String str = pic;
        // The listener is set again on every bind, so a recycled cell reports its current name and
        // not the one it was created for.
        imageView.setOnClickListener(new OnClickListener() {
            public final void onClick(View arg0) {
                EmoticonAdapter.this.listener.onEmoticonClick(str);
            }
        });
        return convertView;
    }
}
