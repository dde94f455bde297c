package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;

import com.syledor.tapatalkpro.util.tk.DensityUtil;

/**
 * Draws the emoji images of HTML text: an image's source is the name of the emoji's drawable.
 */
public class EmojiImageGetter implements Html.ImageGetter {

	private final Context context;

	public EmojiImageGetter(Context context) {
		this.context = context;
	}

	/** The emoji at 20dp, or null (Html's placeholder) when the app has no drawable of that name. */
	@Override
	public Drawable getDrawable(String source) {
		// getIdentifier returns 0 when no drawable has that name.
		int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
		if (id == 0) {
			return null;
		}
		Drawable drawable = ContextCompat.getDrawable(context, id);
		// Bounds must be set or the image draws at zero size. 20dp square is e.g. 60px at density
		// 3.
		int size = DensityUtil.dpToPx(context, 20);
		drawable.setBounds(0, 0, size, size);
		return drawable;
	}
}
