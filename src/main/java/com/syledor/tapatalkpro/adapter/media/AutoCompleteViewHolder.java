package com.syledor.tapatalkpro.adapter.media;

import android.widget.TextView;

import com.syledor.tools.roundedimageview.RoundedImageView;

/**
 * The views of one suggestion row of AutoCompleteUserAdapter.
 */
final class AutoCompleteViewHolder {
    /**
     * The adapter sets both views after making the holder; the constructor leaves them null.
     */
    TextView text;
    RoundedImageView avatar;

    /** The arguments are the compiler's access-constructor form; they carry nothing. */
    AutoCompleteViewHolder(AutoCompleteUserAdapter adapter, byte unused) {
    }
}
